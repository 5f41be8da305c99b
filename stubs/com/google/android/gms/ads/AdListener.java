// Stand-in for the Google Mobile Ads SDK's ad event listener (closed SDK).
package com.google.android.gms.ads;

public abstract class AdListener {
}
