// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): an ad; called members only.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
