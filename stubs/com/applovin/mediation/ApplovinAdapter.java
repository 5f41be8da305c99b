// Stand-in for the closed AppLovin MAX SDK: its legacy AppLovin network adapter (type only).
package com.applovin.mediation;

public class ApplovinAdapter {
}
