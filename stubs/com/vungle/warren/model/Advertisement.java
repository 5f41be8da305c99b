// Stand-in for the closed Vungle SDK 6: a served ad, as the SDK keeps it (its JSON).
package com.vungle.warren.model;

public class Advertisement {
    final String json;

    public Advertisement(String json) {
        this.json = json;
    }
}
