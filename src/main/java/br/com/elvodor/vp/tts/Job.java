/*
 * Holds the output file name, text and caller-owned tag of one synthesis request.
 */
package br.com.elvodor.vp.tts;

public class Job {
    private final String name, text;
    private final Object owner;
    
    public Job(String file, String txt, Object obj) {
        if (file == null) {
            byte[] temp = "aaaaaaaa.wav".getBytes(); // NOI18N
            for (int i = 0; i < 8; i++)
                temp[i] += Math.random() * 26;
            name = new String(temp);
        }
        else
            name = file;
        text =  txt;
        owner = obj;
    }
    
    public final String getFile() {
        return name;
    }
    
    public final String getText() {
        return text;
    }
    
    public final Object getOwner() {
        return owner;
    }
}
