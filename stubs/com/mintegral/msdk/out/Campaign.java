// Stand-in for the Mintegral SDK's public campaign type (closed SDK).
package com.mintegral.msdk.out;

public class Campaign {
}
