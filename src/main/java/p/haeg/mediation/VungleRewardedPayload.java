package p.haeg.mediation;

import com.mibefen.sdk.engine.mediators.vungle.rewarded.VungleRewardedAd;

import java.lang.ref.WeakReference;

/**
 * What a served Vungle rewarded ad tells of itself. Vungle names the ad by its placement reference
 * id; its creative is an MRAID page, followed through the ad's activity rather than a JSON payload.
 */
public class VungleRewardedPayload implements AdContainer<Object> {
    public WeakReference<Object> adRef;

    @Override
    public void setAdRef(WeakReference<Object> ref) {
        adRef = ref;
    }

    @Override
    public void track() {
    }

    @Override
    public Object getData() {
        return adRef != null ? adRef.get() : null;
    }

    /** The creative id; Vungle's rewarded ad object carries none. */
    public String getAdContent(Object ad) {
        return null;
    }

    /** The placement reference id that names the ad. */
    public String getAdDetails(Object ad) {
        return ad instanceof VungleRewardedAd ? ((VungleRewardedAd) ad).getPlacementReferenceId() : null;
    }

    public String getAdDescription() {
        return null;
    }

    public CreativeType getStatus() {
        return CreativeType.MRAID;
    }

    public void release() {
        adRef = null;
    }
}
