// Stand-in for the closed Fyber / DT Exchange SDK: the registry of the app's ad spots.
package com.fyber.inneractive.sdk.external;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager instance = new InneractiveAdSpotManager();
    final Map<String, InneractiveAdSpot> spots = new ConcurrentHashMap<>();

    public static InneractiveAdSpotManager get() {
        return instance;
    }

    public InneractiveAdSpot createSpot() {
        InneractiveAdSpot spot = new InneractiveAdSpot();
        spots.put(spot.getLocalUniqueId(), spot);
        return spot;
    }
}
