/*
 * Tests the Engine queue through a Recorder observer that logs each callback. For every enumerated
 * engine, queued jobs must produce valid WAV files, and each must have a started event before its
 * complete event once close returns. A job whose target directory does not exist must be reported
 * as an IOException without stopping the next job, and unknown engine names and jobs without a
 * file name are checked too.
 */
package br.com.elvodor.vp.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records each call as "event file", and the throwables caught. */
    private static class Recorder implements TTSObserver {
        /**
         * Raw lists read by the test thread; the synchronized callbacks keep appends from
         * different threads from interleaving.
         */
        final List events = new ArrayList();
        final List caught = new ArrayList();

        public synchronized void jobStarted(Job job) {
            events.add("started " + job.getFile());
        }

        public synchronized void jobComplete(Job job) {
            events.add("complete " + job.getFile());
        }

        public synchronized void exceptionCaught(Job job, Throwable t) {
            events.add("exception " + job.getFile());
            caught.add(t);
        }
    }

    private static void assertWave(String file) throws IOException {
        byte[] data = Files.readAllBytes(new File(file).toPath());
        // Checks the RIFF tag at offset 0 and the WAVE form type at offset 8; bytes 4 to 7 hold
        // the chunk size and are not checked.
        assertEquals("RIFF", new String(data, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(data, 8, 4, "US-ASCII"));
    }

    private static void assertStartedThenComplete(List events, String file) {
        int started = events.indexOf("started " + file);
        // indexOf gives -1 for a missing event, so this fails unless both exist in order; with
        // started a, started b, complete b, complete a, file a passes with 0 < 3 while the jobs
        // interleave.
        assertTrue(started >= 0 && started < events.indexOf("complete " + file));
    }

    @Test
    public void everyEngineWritesQueuedJobsBeforeClosing() throws Throwable {
        String[] names = Engine.enumerateEngines();
        // Sorting through a TreeSet makes the check independent of the order enumerateEngines
        // returns.
        assertEquals(Arrays.asList(new String[] {"CPqD", "ScanSoft"}), new ArrayList(new TreeSet(Arrays.asList(names))));
        for (int i = 0; i < names.length; i++) {
            Engine engine = Engine.createEngine(names[i], null, 2);
            Recorder recorder = new Recorder();
            engine.setObserver(recorder);
            String one = new File(folder.getRoot(), names[i] + "1.wav").getPath();
            String two = new File(folder.getRoot(), names[i] + "2.wav").getPath();
            engine.addJob(new Job(one, "Bom dia.", null));
            engine.addJob(new Job(two, "Boa noite a todos.", null));
            engine.close();
            assertWave(one);
            assertWave(two);
            // Two events per job and no exception events; the files are checked right after close,
            // so close must have finished both queued jobs.
            assertEquals(4, recorder.events.size());
            assertStartedThenComplete(recorder.events, one);
            assertStartedThenComplete(recorder.events, two);
        }
    }

    @Test
    public void failedJobIsReportedAndNextJobStillRuns() throws Throwable {
        Engine engine = Engine.createEngine("ScanSoft", null, 1);
        Recorder recorder = new Recorder();
        engine.setObserver(recorder);
        // The subdirectory is never created, so writing this job's output fails.
        String bad = new File(folder.getRoot(), "missing/bad.wav").getPath();
        String good = new File(folder.getRoot(), "good.wav").getPath();
        engine.addJob(new Job(bad, "Erro.", null));
        engine.addJob(new Job(good, "Certo.", null));
        engine.close();
        // The exact order shows the failed job is fully reported before the next one starts.
        assertEquals(Arrays.asList(new String[] {"started " + bad, "exception " + bad, "started " + good, "complete " + good}), recorder.events);
        assertTrue(recorder.caught.get(0) instanceof IOException);
        assertWave(good);
    }

    @Test
    public void unknownEngineAndUnnamedJob() throws Throwable {
        assertNull(Engine.createEngine("Nenhum", null, 1));
        assertTrue(new Job(null, "Texto", null).getFile().matches("[a-z]{8}\\.wav"));
    }
}
