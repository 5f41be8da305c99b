package com.mibefen.sdk.configuration.model.adnetworks.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a network keeps its video player: view package keys and depth.
 */
public class RefPlayerConfigBase {
    public List<String> playerViewPackageKeys = new ArrayList<>();
    public Integer md;

    public RefPlayerConfigBase() {
    }

    public List<String> getPlayerViewPackageKeys() { return playerViewPackageKeys; }

    public Integer getMd() { return md == null ? 0 : md; }
}
