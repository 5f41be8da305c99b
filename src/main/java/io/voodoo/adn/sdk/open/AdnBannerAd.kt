/*
 * Ad type that also exposes the View holding its banner content.
 */
package io.voodoo.adn.sdk.open

import android.view.View

public interface AdnBannerAd : AdnAd {

  public val bannerView: View
}
