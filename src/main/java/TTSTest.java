/*
 * Exercises an engine end to end from the console, checking after each job that its output file
 * exists. Engine worker threads report through the TTSObserver callbacks, which time each job
 * through its NewJob owner and count missing files. A shared mutex and stop flag carry the signal
 * to finish, and three sources set it: a LastJob completing, any exception, or Enter on the
 * console thread. basicTest queues four fixed jobs and waits for that flag. main repeatedly queues
 * a batch, waits, and deletes the files until stop is set.
 */
import br.com.elvodor.vp.tts.Engine;
import br.com.elvodor.vp.tts.Job;
import br.com.elvodor.vp.tts.TTSObserver;

import java.io.File;
import java.io.IOException;

/**
 * Esta é uma classe de validação da implementação.
 */
public class TTSTest implements TTSObserver {
    /**
     * Esta classe deve ser incluída como atributo dos trabalhos.
     */
    private static class NewJob {
        /**
         * Set by jobStarted and read by jobComplete to print the elapsed milliseconds.
         */
        public long start;
    }
    
    /**
     * Se um trabalho de uma classe desta sinaliza o Thread principal para encerrar.
     * Ideal em ambientes batch.
     */
    private static class LastJob extends NewJob { }
    
    /**
     * Every job's owner must be a NewJob or this cast fails; both test methods pass one for every
     * job.
     */
    public void jobStarted(Job job) {
        ((NewJob)job.getOwner()).start = System.currentTimeMillis();
        System.out.println("Gerando " + job.getFile()); // NOI18N
        System.out.println("Caracteres: " + job.getText().length()); // NOI18N
    }
    
    /**
     * Any failure ends the run by waking whichever method is waiting on mutex.
     */
    public void exceptionCaught(Job job, Throwable t) {
        t.printStackTrace();
        synchronized (mutex) {
            stop = true;
            mutex.notify();
        }
    }
    
    public void jobComplete(Job job) {
        System.out.println("Job complete. DeltaT = " + (System.currentTimeMillis() - ((NewJob)job.getOwner()).start)); // NOI18N
        File file = new File(job.getFile());
        // A job can be reported complete without producing a file; only a missing file counts as
        // an error.
        if (!file.exists()) {
            errors++;
            System.err.println("Arquivo " + job.getFile() + " não foi criado."); // NOI18N
        }
        if (job.getOwner() instanceof LastJob) {        
            synchronized (mutex) {
                stop = true;
                mutex.notify();
            }
        }
    }
    
    /**
     * Incremented from engine worker threads and printed after each batch wait in main.
     */
    private static int errors = 0;
    private static Object mutex = new Object();
    private static volatile boolean stop = false;
    /**
     * Lets the operator end main's loop by pressing Enter; only main starts it.
     */
    private static Thread console =  new Thread() {
        public void run() {
            try {
                System.out.println("Tecle <ENTER> para terminar ..."); // NOI18N
                System.in.read();
                synchronized (mutex) {
                    stop = true;
                    mutex.notify();
                }
            } catch (IOException e) {
                /* ignora */
            }
        }
    };
    
    public static void basicTest() {
        Engine e = null;
        try {
            e = Engine.createEngine("ScanSoft", null, 1); // NOI18N
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        TTSTest test = new TTSTest();
        e.setObserver(test);
        System.out.println("Adicionando trabalho..."); // NOI18N
        e.addJob(new Job("test.wav", "O Rato roeu a roupa do rei de roma.", new NewJob())); // NOI18N
        e.addJob(new Job("test3.wav", "O joão é uma bichona!", new NewJob())); // NOI18N
        e.addJob(new Job("prosody.wav", "Isto é uma pergunta. Isto é uma pergunta? Isto é uma pergunta!", new NewJob())); // NOI18N
        e.addJob(new Job("test2.wav", "Disseram que na minha rua tem paralelepípedo feito de paralelogramos. " + // NOI18N
                "seis paralelogramos tem um paralelepípedo. Mil paralelepípedos tem uma paralelepipedovia. " + // NOI18N
                "Uma paralelepipedovia tem mil paralelogramos. Então uma paralelepipedovia é uma paralelogramolândia? ", new LastJob())); // NOI18N
        synchronized (mutex) {
            // The loop guards against spurious wakeups, and because stop is set before notify, a
            // signal sent before this wait begins is still seen.
            try { while (!stop) mutex.wait(); } catch (InterruptedException ex) {/* ignora */}
        }
        e.close();
    }

    public static void main(String args[]) {
        // O sinalizador de erros é um atributo estático. Simples assim.
        final int JOB_LIMIT = 1001;
        console.start();
        Engine e = null;
        try {
            e = Engine.createEngine("ScanSoft", null, 1); // NOI18N
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        TTSTest test = new TTSTest();
        e.setObserver(test);
        do {
            // i runs from 1 to 1000, queuing JOB_LIMIT minus one jobs named Testando1 to
            // Testando1000.
            for (int i = 1; i < JOB_LIMIT; i++) {
                System.out.println("Adicionando trabalho" + i); // NOI18N
                e.addJob(new Job("Testando" + i, "Agora estou fazendo um teste com frases maiores. Esta é a de número " + i, new NewJob())); // NOI18N
            }
            synchronized (mutex) {
                try {
                    // Returns early if a stop signal arrives, otherwise after two minutes.
                    mutex.wait(120000); // 2 minutos
                    System.out.println("Erros contados: " + errors); // NOI18N
                    if (!stop) { // Dá tempo de os arquivos serem criados 
                        mutex.wait(5000); // 5 segundos.
                    }
                } catch (InterruptedException ex) {/* ignora */}
            }
            System.out.println("Apagando arquivos...."); // NOI18N
            for (int i = 1; i < JOB_LIMIT; i++) {
                // Uses the same names as the jobs queued above, so each batch writes and then
                // removes the same set of files.
                new File("Testando" + i).delete(); // NOI18N
            }
        } while (!stop);
        e.close();
    }
}
