// Stand-in for the closed AppLovin MAX SDK: its adapter for AppLovin's own network (type only).
package com.applovin.mediation.adapters;

public class AppLovinMediationAdapter {
}
