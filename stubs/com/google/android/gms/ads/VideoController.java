// Stand-in for the Google Mobile Ads SDK's video controller (closed SDK).
package com.google.android.gms.ads;

public final class VideoController {
}
