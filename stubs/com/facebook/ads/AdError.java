// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): a load or show error.
package com.facebook.ads;

public class AdError {
}
