package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;

/**
 * A network's presenter: describes one served ad to the engine (unit, networks, size, creative id,
 * content kind) and holds the extractor of its creative data.
 */
public interface AdAdapterContract extends AdStatusProvider {
    String getAdUnitId();

    /** The network that served the ad. */
    AdSdk getSdk();

    /** The mediator the ad came through (the network itself when there is none). */
    AdSdk getMediatorSdk();

    AdSize getAdSize();

    /** The ad's creative id, found in the given object (the ad or its view) where the network keeps it. */
    String getCreativeId(Object adObject);

    /** The kind of content the ad carries, when known. */
    default AdEventListener getNativeFormat() {
        return null;
    }

    /** The extractor of the ad's creative data, if the network has one. */
    default AdContainer<?> getExtractor() {
        return null;
    }

    /** The winning bid's id, when the ad came from a bid. */
    default String getBiddingId() {
        return null;
    }

    /** The ad's markup tag, when the presenter already has it. */
    default String getTag() {
        return null;
    }

    /** The ad's query id at its network, when the network gives one. */
    default String getQid() {
        return null;
    }

    /** The ad went on screen: the presenter starts tracking what it shows. */
    default void startTracking() {
    }

    /** The network told that the ad loaded; the presenter reads what it needs from it. */
    void onAdLoaded(Object ad);
}
