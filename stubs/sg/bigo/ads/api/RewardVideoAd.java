// Stand-in for the Bigo Ads SDK (closed ad SDK): a loaded rewarded video ad.
package sg.bigo.ads.api;

public class RewardVideoAd {
}
