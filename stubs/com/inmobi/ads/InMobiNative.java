// Stand-in for the closed InMobi SDK: a native ad.
package com.inmobi.ads;

public class InMobiNative {
}
