// Stand-in for the closed InMobi SDK: why an ad request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
