/*
 * A worker that owns one native synthesis instance and starts itself on construction. It creates
 * the instance on its own thread, then takes jobs from the engine queue one at a time, notifying
 * the observer before and after each.
 */
package br.com.elvodor.vp.tts;

final class EngineThread extends Thread {
        private volatile Engine engine;
        private volatile TTSObserver observer;
        
        public void setObserver(TTSObserver l) {
            observer = l;
        }
        
        public void run() {
            int context = Engine.NO_CONTEXT;
            Job job = null;
            try {
                context = engine.createInstance();
                do {
                    job = engine.getNextJob();
                    // getNextJob returns null when this thread is interrupted, as Engine.close
                    // does; that ends the loop, and finally releases the instance.
                    if (job == null) return;
                    if (observer != null)
                        observer.jobStarted(job);
                    try {
                        engine.synthesize(context, job.getFile(), job.getText());
                        if (observer != null)
                            observer.jobComplete(job);
                    } catch (Throwable t) {
                        if (observer != null)
                            observer.exceptionCaught(job, t);
                    }
                } while (job != null);
            } catch (Throwable t) {
                if (observer != null)
                    observer.exceptionCaught(job, t);
            } finally {
                if (context != Engine.NO_CONTEXT)
                    engine.destroyInstance(context);
            }
        }
        
        public EngineThread(Engine e) {
            super();
            engine = e;
            setName("Thread TTS");
            // A daemon thread, so waiting workers do not keep the JVM alive after main returns.
            setDaemon(true);
            start();
        }
    }
