/*
 * Drives the Swing front end from background threads: each test starts code that blocks in the
 * engine chooser. The choose helper waits for that chooser, operates it on the event dispatch
 * thread and joins the thread, while find locates widgets by type. The first test then fills the
 * remaining window and checks that a WAV file appears, and the second checks that the chooser
 * yields null when nothing is picked or it is closed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TTSGUITest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Depth-first search that returns the first descendant that is an instance of type, testing
     * each child before descending into it; the container itself is never tested, and null comes
     * back when nothing matches.
     */
    private static Component find(Container container, Class type) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component found = type.isInstance(children[i]) ? children[i]
                    : children[i] instanceof Container ? find((Container)children[i], type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Once thread waits in configureEngine behind the shown chooser, selects name (unless null),
     * presses Ok (or closes the chooser, if close is set) and waits for thread to end.
     */
    private static void choose(Thread thread, final String name, final boolean close) throws Exception {
        Frame chooser = null;
        // Loops until a showing frame carries the chooser title and the thread is blocked in
        // WAITING, so the widgets are only touched once configureEngine waits for them; the test
        // timeout bounds this loop.
        while (chooser == null || thread.getState() != Thread.State.WAITING) {
            Thread.sleep(50);
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++)
                if (frames[i].isShowing() && "Selecione um sistema TTS.".equals(frames[i].getTitle()))
                    chooser = frames[i];
        }
        final Frame frame = chooser;
        // invokeAndWait keeps Swing access on the event dispatch thread and makes the selection
        // and click finish before the join.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (name != null) ((JList)find(frame, JList.class)).setSelectedValue(name, false);
                if (close) frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                else ((JButton)find(frame, JButton.class)).doClick();
            }
        });
        thread.join();
    }

    @Test(timeout = 60000)
    public void convertWritesTheTypedFile() throws Exception {
        final File wav = new File(folder.getRoot(), "gui.wav");
        Thread main = new Thread() {
            public void run() {
                TTSGUI.main(new String[0]);
            }
        };
        main.start();
        choose(main, "CPqD", false);
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            final Frame frame = frames[i];
            // Frames without a text field are skipped; the one that has it receives the text, the
            // output path and the click.
            if (find(frame, JTextField.class) == null) continue;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((JTextArea)find(frame, JTextArea.class)).setText("Olá, mundo.");
                    ((JTextField)find(frame, JTextField.class)).setText(wav.getPath());
                    ((JButton)find(frame, JButton.class)).doClick();
                    frame.dispose();
                }
            });
        }
        while (wav.length() < 44) Thread.sleep(50);
        assertEquals("RIFF", new String(Files.readAllBytes(wav.toPath()), 0, 4, "US-ASCII"));
    }

    @Test(timeout = 60000)
    public void okWithoutSelectionOrClosingChoosesNothing() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Starts as a non-null marker so assertNull proves configureEngine returned null
            // rather than the field being left unset.
            final String[] chosen = {"nada"};
            Thread thread = new Thread() {
                public void run() {
                    chosen[0] = TTSGUI.configureEngine();
                }
            };
            thread.start();
            // The second time CPqD is selected, but the chooser is closed instead of Ok.
            choose(thread, i == 0 ? null : "CPqD", i == 1);
            assertNull(chosen[0]);
        }
    }
}
