/*
 * Runs the TTSTest entry points with the standard streams redirected. One test checks that the
 * basic test writes its four sample files, and the other feeds a keypress through a pipe to end
 * the main loop, then checks its printed error count and that no numbered files remain.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Runs in the working directory, where TTSTest writes its files. */
public class TTSTestTest {
    @Test
    public void basicTestWritesTheFourSamples() {
        String[] files = {"test.wav", "test3.wav", "prosody.wav", "test2.wav"};
        // Removes leftovers first so the later delete calls, which return true only for an
        // existing file, prove each file was written and also clean up.
        for (int i = 0; i < files.length; i++) new File(files[i]).delete();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            TTSTest.basicTest();
        } finally {
            System.setOut(out);
        }
        for (int i = 0; i < files.length; i++)
            assertTrue(files[i], new File(files[i]).delete());
    }

    @Test(timeout = 120000)
    public void mainRunsRoundsUntilEnter() throws Exception {
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        final PipedOutputStream keyboard = new PipedOutputStream();
        InputStream in = System.in;
        PrintStream out = System.out;
        System.setIn(new PipedInputStream(keyboard));
        // Autoflush makes each println reach the log at once, so the user thread can watch the
        // count grow.
        System.setOut(new PrintStream(log, true));
        // Presses Enter once all 1000 jobs of the first round are complete.
        Thread user = new Thread() {
            public void run() {
                try {
                    while (log.toString().split("Job complete", -1).length <= 1000) Thread.sleep(100);
                    keyboard.write('\n');
                    keyboard.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        user.start();
        try {
            TTSTest.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertTrue(log.toString().contains("Erros contados: 0"));
        // None of the files Testando1 to Testando1000 may remain in the working directory.
        for (int i = 1; i <= 1000; i++)
            assertFalse(new File("Testando" + i).exists());
    }
}
