/* Stand-in for the AppLovin MAX SDK (closed, not on Maven Central): only the members this project calls. */
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
