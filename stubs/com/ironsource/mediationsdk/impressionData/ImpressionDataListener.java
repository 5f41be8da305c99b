// Stand-in for the closed ironSource mediation SDK: impression-data callback.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
