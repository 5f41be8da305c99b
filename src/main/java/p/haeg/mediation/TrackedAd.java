/*
 * Contract for a tracked ad: attaching, detaching, its ad, status, result, container, unit id and
 * release.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdResult;

public interface TrackedAd {

    void attach();

    void deattach();

    Object getAd();

    AdResult getAdStatus();

    AdResult getAdResult();

    void releaseResources();

    void setAdContainer(Object container);

    String getAdUnitId();

}
