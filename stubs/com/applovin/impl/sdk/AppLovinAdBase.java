// Stand-in for the closed AppLovin SDK (com.applovin.impl.sdk): the base of a served AppLovin ad.
package com.applovin.impl.sdk;

public class AppLovinAdBase {
}
