/*
 * Tracks live ads of five formats, each in its own concurrent map keyed by a weak reference to the
 * caller's ad object, so registering an ad does not keep that object alive. WeakReference compares
 * by identity, so get() cannot find an entry. Every lookup, release and state query therefore
 * walks a map and compares each live referent with equals against the object or ad unit id given.
 * Ads enter through putAd, are read through getAd and the get*State methods, and leave through
 * releaseByFormat, releaseAll or destroyAll.
 */
package p.haeg.mediation;

import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdStateRegistry<T extends TrackedAd> {

    /**
     * An entry whose key has been collected stays in its map until releaseAll empties it, because
     * no lookup can match it any more.
     */
    public final Map<WeakReference<Object>, T> bannerAds = new ConcurrentHashMap<>();
    public final Map<WeakReference<Object>, T> interstitialAds = new ConcurrentHashMap<>();
    public final Map<WeakReference<Object>, T> rewardedAds = new ConcurrentHashMap<>();
    public final Map<WeakReference<Object>, T> nativeAds = new ConcurrentHashMap<>();
    public final Map<WeakReference<Object>, T> rewardedInterstitialAds = new ConcurrentHashMap<>();

    public AdResult getInterstitialState(Object adRef) {
        // A null reference returns UNKNOWN without scanning the map.
        if (adRef == null) return new AdResult(AdStateResult.UNKNOWN);
        return findState(interstitialAds, adRef);
    }

    public AdResult getRewardedInterstitialState(Object adRef) {
        if (adRef == null) return new AdResult(AdStateResult.UNKNOWN);
        return findState(rewardedInterstitialAds, adRef);
    }

    public AdResult getRewardedState(Object adRef) {
        if (adRef == null) return new AdResult(AdStateResult.UNKNOWN);
        return findState(rewardedAds, adRef);
    }

    /**
     * Matches by ad unit id rather than by object, and the id goes straight to findStateByUnit,
     * which calls equals on it.
     */
    public AdResult getInterstitialStateByUnit(String placement) {
        return findStateByUnit(interstitialAds, placement);
    }

    public AdResult getRewardedInterstitialStateByUnit(String placement) {
        if (placement == null) return new AdResult(AdStateResult.UNKNOWN);
        return findStateByUnit(rewardedInterstitialAds, placement);
    }

    public AdResult getRewardedStateByUnit(String placement) {
        return findStateByUnit(rewardedAds, placement);
    }

    public void destroyAll() {
        // Locking the class object makes bulk cleanup on any registry instance wait for the other
        // instances. putAd and the lookups take no lock.
        synchronized (AdStateRegistry.class) {
            destroyMap(bannerAds);
            destroyMap(interstitialAds);
            destroyMap(rewardedAds);
            destroyMap(nativeAds);
            destroyMap(rewardedInterstitialAds);
        }
    }

    /**
     * Releases each tracked ad's resources and then empties all five maps, whereas destroyAll
     * leaves the entries in place.
     */
    public void releaseAll() {
        synchronized (AdStateRegistry.class) {
            releaseMap(bannerAds);
            releaseMap(interstitialAds);
            releaseMap(nativeAds);
            releaseMap(rewardedAds);
            releaseMap(rewardedInterstitialAds);
        }
    }

    /**
     * Each view group is the lookup key in the banner map. releaseByFormat skips null elements,
     * but a null list throws.
     */
    public void releaseBanners(List<ViewGroup> bannerControllers) {
        for (int i = 0; i < bannerControllers.size(); i++) {
            releaseByFormat(AdFormat.BANNER, bannerControllers.get(i));
        }
    }

    public void releaseByFormat(AdFormat format, Object adRef) {
        if (adRef == null) return;

        switch (format) {
            case BANNER:
                releaseEntry(bannerAds, adRef);
                break;
            case INTERSTITIAL:
                releaseEntry(interstitialAds, adRef);
                break;
            case NATIVE:
                releaseEntry(nativeAds, adRef);
                break;
            case REWARDED:
                releaseEntry(rewardedAds, adRef);
                break;
            case REWARDED_INTERSTITIAL:
                releaseEntry(rewardedInterstitialAds, adRef);
                break;
        }
    }

    /**
     * Each call wraps key in a new WeakReference, so registering the same key twice adds a second
     * entry instead of replacing the first. adRef must be non-null because ConcurrentHashMap
     * rejects null values. Formats not listed are ignored.
     */
    public void putAd(AdFormat format, Object key, T adRef) {
        switch (format) {
            case BANNER:
                bannerAds.put(new WeakReference<>(key), adRef);
                break;
            case INTERSTITIAL:
                interstitialAds.put(new WeakReference<>(key), adRef);
                break;
            case REWARDED:
                rewardedAds.put(new WeakReference<>(key), adRef);
                break;
            case NATIVE:
                nativeAds.put(new WeakReference<>(key), adRef);
                break;
            case REWARDED_INTERSTITIAL:
                rewardedInterstitialAds.put(new WeakReference<>(key), adRef);
                break;
        }
    }

    public T getAd(AdFormat format, Object adRef) {
        if (adRef == null) return null;

        return switch (format) {
            case BANNER -> findAd(bannerAds, adRef);
            case INTERSTITIAL -> findAd(interstitialAds, adRef);
            case REWARDED -> findAd(rewardedAds, adRef);
            case NATIVE -> findAd(nativeAds, adRef);
            case REWARDED_INTERSTITIAL -> findAd(rewardedInterstitialAds, adRef);
            // A format outside the five tracked ones yields null.
            default -> null;
        };
    }

    /**
     * Returns the status of the first entry whose referent is still alive and equals adRef, or
     * UNKNOWN if none does. Iterating a ConcurrentHashMap does not throw when other threads change
     * it meanwhile.
     */
    public final AdResult findState(Map<WeakReference<Object>, T> adsMap, Object adRef) {
        for (Map.Entry<WeakReference<Object>, T> storedAdRef : adsMap.entrySet()) {
            if (storedAdRef.getKey() != null && storedAdRef.getKey().get() != null && storedAdRef.getKey().get().equals(adRef)) {
                return storedAdRef.getValue().getAdStatus();
            }
        }
        return new AdResult(AdStateResult.UNKNOWN);
    }

    public final T findAd(Map<WeakReference<Object>, T> adsMap, Object adRef) {
        for (Map.Entry<WeakReference<Object>, T> storedAdRef : adsMap.entrySet()) {
            if (storedAdRef.getKey() != null && storedAdRef.getKey().get() != null && storedAdRef.getKey().get().equals(adRef)) {
                return storedAdRef.getValue();
            }
        }
        return null;
    }

    public final void releaseMap(Map<WeakReference<Object>, T> adsMap) {
        for (Map.Entry<WeakReference<Object>, T> adRef : adsMap.entrySet()) {
            // Entries with collected keys are released as well, since only the values are used
            // here.
            adRef.getValue().releaseResources();
        }
        adsMap.clear();
    }

    /**
     * Releases at most one entry, the first live match. Its WeakReference is kept so the entry can
     * be removed by that exact key object, the only key that matches it.
     */
    public final void releaseEntry(Map<WeakReference<Object>, T> adsMap, Object adRef) {
        WeakReference<Object> keyRef = null;
        for (Map.Entry<WeakReference<Object>, T> storedAdRef : adsMap.entrySet()) {
            if (storedAdRef.getKey() != null && storedAdRef.getKey().get() != null && storedAdRef.getKey().get().equals(adRef)) {
                storedAdRef.getValue().releaseResources();
                keyRef = storedAdRef.getKey();
                break;
            }
        }
        if (keyRef != null) {
            keyRef.clear();
            adsMap.remove(keyRef);
        }
    }

    /**
     * adUnitId must be non-null. An entry counts only if its ad reports the same unit id and its
     * referent is alive. For example, with two ads on unit "u1" whose first object was collected,
     * the second ad's status is returned.
     */
    public final AdResult findStateByUnit(Map<WeakReference<Object>, T> adsMap, String adUnitId) {
        for (Map.Entry<WeakReference<Object>, T> storedAdRef : adsMap.entrySet()) {
            boolean found = false;
            WeakReference<Object> refAd = storedAdRef.getKey();
            if (adUnitId.equals(storedAdRef.getValue().getAdUnitId())) {
                found = true;
            }
            if (refAd != null && refAd.get() != null && found) {
                return storedAdRef.getValue().getAdStatus();
            }
        }
        return new AdResult(AdStateResult.UNKNOWN);
    }

    /**
     * Calls attach and then deattach on each stored ad, including ads whose keys were collected.
     */
    public final void destroyMap(Map<WeakReference<Object>, T> adsMap) {
        for (Map.Entry<WeakReference<Object>, T> adRef : adsMap.entrySet()) {
            adRef.getValue().attach();

            adRef.getValue().deattach();
        }
    }

}
