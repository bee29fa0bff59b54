package br.com.elvodor.vp.tts;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Engine {
    /**
     * Name to class registry. HashMap order is unspecified, so enumerateEngines lists names in no
     * fixed order.
     */
    private static Map engines = new HashMap();
    static {
        engines.put("ScanSoft", ScanSoftEngine.class); // NOI18N
        engines.put("CPqD", CPqDEngine.class); // NOI18N
    }
    
    /**
     * Interface do núcleo. Obriga a criação do método estático "init", e do construtor
     * "(int, String)".
     */
    public static Engine createEngine(String name, String properties, int instances) throws Throwable {
        Class clazz = (Class)engines.get(name);
        // An unknown name gives null rather than an exception.
        if (clazz == null) return null;
        // init must be static and declared on the class itself, because getDeclaredMethod does not
        // search superclasses. Exceptions thrown inside init or the constructor arrive wrapped in
        // InvocationTargetException.
        Method init = clazz.getDeclaredMethod("init", null); // NOI18N
        init.invoke(null, null);
        Constructor con = clazz.getConstructor(new Class[] {int.class, String.class});
        return (Engine)con.newInstance(new Object[] {new Integer(instances), properties});
    }
    
    public static String[] enumerateEngines() {
        Set entries = engines.entrySet();
        String[] names = new String[entries.size()];
        Iterator i = entries.iterator();
        int idx = 0;
        while (i.hasNext()) {
            names[idx++] = (String)((Map.Entry)i.next()).getKey();
        }
        return names;
    }
    
    protected abstract void startup(String properties);
    protected abstract void cleanup();
    protected abstract void synthesize(int context, String file, String text) throws IOException, TTSException;
    protected abstract int createInstance() throws TTSException;
    protected abstract void destroyInstance(int context);
    
    private int context = NO_CONTEXT;
    private EngineThread[] instances;
    private List queue = Collections.synchronizedList(new LinkedList());
    /**
     * Marks "no native instance" for EngineThread and close.
     */
    static final int NO_CONTEXT = -1;
    
    public void addJob(Job job) {
        synchronized (queue) {
            queue.add(job);
            // One notify per job wakes at most one idle worker.
            queue.notify();
        }
    }
    
    Job getNextJob() {
        synchronized (queue) {
            // Loops because a woken worker may find the queue already emptied by another.
            while (queue.size() == 0)
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    // Null on interrupt is how close tells workers to stop.
                    return null;
                }
            Job job = (Job)queue.get(0);
            queue.remove(0);
            return job;
        }
    }

    public void setObserver(TTSObserver observer) {
        for (int i = 0; i < instances.length; i++) {
            instances[i].setObserver(observer);
        }
    }

    /**
     * Construtor. Inicia 1 instância de sistema TTS.
     * @param properties propriedades da configuração do sistema.
     */
    public Engine(String properties) {
        this(1, properties);
    }

    /**
     * Construtor. Inicia o núcleo. 
     * @param count define quantos threads "Engine" serão criados (instâncias de TTS).
     * @param properties parâmetros de inicialização (conforme <code>startup(String)</code>).
     */
    public Engine(int count, String properties) {
        // Runs before subclass fields are initialized. Workers start inside this loop and may call
        // createInstance before construction ends.
        startup(properties);
        // Any value but NO_CONTEXT tells close that startup ran.
        context = 0;
        instances = new EngineThread[count];
        for (int i = 0; i < count; i++) {
            instances[i] = new EngineThread(this);
        }
    }
    
    /**
     * Finaliza o núcleo. Todas as instâncias de TTS DEVEM ser destruídas.
     * Após a chamada, a classe não pode ser reutilizada.
     */
    public void close() {
        if (context == NO_CONTEXT) return;
        // Joining every worker before cleanup ensures each has destroyed its own instance in its
        // finally block.
        for (int i = 0; i < instances.length; i++) {
            instances[i].interrupt();
            try {
                instances[i].join();
            } catch (InterruptedException e) {
                /* ignora */
            }
        }
        cleanup();
        context = NO_CONTEXT;
    }

    public void finalize() {
        close();
    }
}
