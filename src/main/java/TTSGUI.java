/*
 * Runs a small Swing front end for text-to-speech. main first blocks in configureEngine on a
 * chooser that lists the registered engine names. It then hands the chosen name to setEngine,
 * which creates the engine with one worker and builds and shows the main window. Each Converter
 * click queues a Job that pairs the file field with the text area's contents. Synthesis then runs
 * on the engine's worker thread, not on the GUI thread.
 */
import br.com.elvodor.vp.tts.Engine;
import br.com.elvodor.vp.tts.Job;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TTSGUI {
    private JFrame mainFrame = new JFrame();
    private JTextArea text = new JTextArea("Texto que será falado", 25, 80);
    private JTextField file = new JTextField("Arquivo.wav");
    private JButton convert = new JButton("Converter");
    /**
     * Stays null if no engine was chosen, the name is unknown or creation threw; ConvertAction
     * then ignores clicks.
     */
    private Engine engine;
    
    private class ConvertAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The job has no owner object and no observer is registered here, so completion is not
            // reported back to the window.
            if (engine != null)
                engine.addJob(new Job(file.getText(), text.getText(), null));
        }
    }

    public void setEngine(String name) {
        // A null name leaves no window built; it comes from closing the chooser or pressing Ok
        // with nothing selected.
        if (name == null) return;
        try {
            engine = Engine.createEngine(name, null, 1);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.getContentPane().setLayout(new BoxLayout(mainFrame.getContentPane(), BoxLayout.Y_AXIS));
        convert.addActionListener(new ConvertAction());
        mainFrame.getContentPane().add(text);
        mainFrame.getContentPane().add(file);
        mainFrame.getContentPane().add(convert);
        mainFrame.pack();
        // Only showing the frame is posted to the event thread; all building happens on the caller
        // before the frame becomes visible.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mainFrame.setVisible(true);
            }
        });        
    }
    
    /**
     * Uses the chooser frame as the monitor shared with configureEngine. The Ok handler stores the
     * selection and then notifies, and the waiting thread sees the stored value once it reacquires
     * that monitor.
     */
    private static class OkButtonAction implements ActionListener {
        private String selection;
        private JList list;
        private Object mutex;
        
        public void actionPerformed(ActionEvent e) {
            selection = (String)list.getSelectedValue();
            synchronized (mutex) {
                mutex.notify();
            }
        }

        public OkButtonAction(JList list, Object mutex) {
            this.list = list;
            this.mutex = mutex;
        }

        public String getSelection() {
            return selection;
        }        
    }
    
    /**
     * Blocks the calling thread until Ok is pressed or the window is closed, so it must not run on
     * the event thread, or Ok could never fire. Returns null if nothing was selected, or on close.
     */
    public static String configureEngine() {
        final JFrame chooseTTS = new JFrame("Selecione um sistema TTS.");
        String[] engineList = Engine.enumerateEngines();
        JList list = new JList(engineList);
        chooseTTS.getContentPane().add(list, BorderLayout.NORTH);
        JButton ok = new JButton("Ok");
        OkButtonAction action = new OkButtonAction(list, chooseTTS);
        ok.addActionListener(action);
        // Closing the window wakes the waiting thread like Ok, but leaves the selection null.
        chooseTTS.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                synchronized (chooseTTS) {
                    chooseTTS.notify();
                }
            }
        });
        chooseTTS.getContentPane().add(ok, BorderLayout.SOUTH);
        chooseTTS.pack();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chooseTTS.setVisible(true);
            }
        });
        synchronized(chooseTTS) {
            try {
                chooseTTS.wait();
            } catch (InterruptedException ex) {
                /* ignora */
            }
        }
        // Runs on both the Ok and close paths; the selection survives because the action object
        // still holds it.
        chooseTTS.dispose();
        return action.getSelection();
    }
    
    public static void main(String args[]) {
        TTSGUI gui = new TTSGUI();
        // configureEngine runs here on the main thread, which is what allows it to block.
        gui.setEngine(configureEngine());
    }
}
