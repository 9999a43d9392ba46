package com.pelverel.libapplicationkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game engine's side of the Java-to-engine bridge (the engine can't run
 * here). Each call is printed as one line "engine <- name(arg, arg)" and kept for tests to read.
 */
public class AndroidJavaBridge {
    private static final AndroidJavaBridge INSTANCE = new AndroidJavaBridge();
    private final List<String> calls = new ArrayList<>();

    public static AndroidJavaBridge getInstance() {
        return INSTANCE;
    }

    public void invoke(String handlerName, Object... args) {
        StringBuilder line = new StringBuilder(handlerName).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i > 0 ? ", " : "").append(args[i]);
        }
        String call = line.append(')').toString();
        synchronized (calls) {
            calls.add(call);
            calls.notifyAll();
        }
        System.out.println("engine <- " + call);
    }

    /** The calls received so far, oldest first. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Waits up to timeoutMs for a call starting with prefix; returns it, or null. */
    public String await(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (calls) {
            while (true) {
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                calls.wait(left);
            }
        }
    }

    public void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
