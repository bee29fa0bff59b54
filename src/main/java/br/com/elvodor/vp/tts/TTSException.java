/*
 * Carries a synthesis failure's message, numeric code or both; the code stays zero when only a
 * message is given.
 */
package br.com.elvodor.vp.tts;

public class TTSException extends Exception {
    private int code;
    
    public TTSException(String message) {
        super(message);
    }
    
    public TTSException(int err) {
        super();
        code = err;
    }

    public TTSException(String message, int err) {
        this(message);
        code = err;
    }
}
