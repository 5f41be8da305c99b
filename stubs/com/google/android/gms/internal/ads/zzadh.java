// Stand-in for the Google Mobile Ads SDK's internal class marker annotation (closed SDK).
package com.google.android.gms.internal.ads;

public @interface zzadh {
}
