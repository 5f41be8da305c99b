package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the threads and tasks that each SDK package starts through the thread bridges.
 */
public class ThreadBridge {

    private static final Map<String, AtomicInteger> threadCounts = new ConcurrentHashMap<>();

    public static void sendThreadReport(String packageName) {
        int count = threadCounts.computeIfAbsent(packageName, p -> new AtomicInteger()).incrementAndGet();
        Logger.d("SafeDKThreads", packageName + " started thread or task #" + count);
    }
}
