// Stand-in for the Google Mobile Ads SDK's ad request (closed SDK).
package com.google.android.gms.ads;

public class AdRequest {
}
