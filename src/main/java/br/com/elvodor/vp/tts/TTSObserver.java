/*
 * Callbacks an EngineThread makes on its own thread around each job.
 */
package br.com.elvodor.vp.tts;

public interface TTSObserver {
    public void jobStarted(Job job);
    public void jobComplete(Job job);
    public void exceptionCaught(Job job, Throwable t);
}
