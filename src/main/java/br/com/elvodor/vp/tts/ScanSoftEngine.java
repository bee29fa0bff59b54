/*
 * Package-private binding of the Engine contract to the ttsscansoft native library. init must load
 * that library before construction, because the Engine constructor calls the native startup.
 */
package br.com.elvodor.vp.tts;

import java.io.IOException;

class ScanSoftEngine extends Engine {
    static void init() {
        System.loadLibrary("ttsscansoft"); // NOI18N
    }
    
    protected native void startup(String properties);
    protected native void cleanup();
    protected native void synthesize(int context, String file, String text) throws IOException, TTSException;
    protected native int createInstance() throws TTSException;
    protected native void destroyInstance(int context);
    
    public ScanSoftEngine(int qty, String properties) {
        super(qty, properties);
    }
}
