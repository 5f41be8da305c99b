// Stand-in for the Mintegral SDK's campaign cache (closed SDK): the download task of each unit's loaded campaign.
package com.mintegral.msdk.videocommon.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c {
    private static final c instance = new c();
    private final Map<String, a> tasks = new ConcurrentHashMap<>();
    private volatile boolean downloadsOn;

    public static c getInstance() {
        return instance;
    }

    /** Caches the unit's loaded campaign, as the SDK's load does. */
    public void a(String unitId, a task) {
        tasks.put(unitId, task);
    }

    public a a(String unitId) {
        return tasks.get(unitId);
    }

    public void a(boolean downloadsOn) {
        this.downloadsOn = downloadsOn;
    }
}
