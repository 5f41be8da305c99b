// Stand-in for the closed ironSource mediation SDK (com.ironsource.mediationsdk): the SDK's
// static entry; keeps the impression-data listeners that the app registers and tells them of each impression.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSource {
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    /** An ad made an impression: every impression-data listener hears its data. */
    public static void impression(ImpressionData data) {
        for (ImpressionDataListener listener : impressionListeners) listener.onImpressionSuccess(data);
    }
}
