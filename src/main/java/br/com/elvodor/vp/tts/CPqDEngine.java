/*
 * Binds the Engine contract to native methods in the ttscpqd library. init must load that library
 * first, because the Engine constructor calls the native startup.
 */
package br.com.elvodor.vp.tts;

import java.io.IOException;

public class CPqDEngine extends Engine {
    static void init() {
        System.loadLibrary("ttscpqd"); // NOI18N
    }
    
    protected native void startup(String properties);
    protected native void cleanup();
    protected native void synthesize(int context, String file, String text) throws IOException, TTSException;
    protected native int createInstance() throws TTSException;
    protected native void destroyInstance(int context);

    public CPqDEngine(int count, String properties) {
        super(count, properties);
    }
    
}
