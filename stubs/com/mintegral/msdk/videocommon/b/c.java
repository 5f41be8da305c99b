// Stand-in for the Mintegral SDK's reward setting (closed SDK): a reward name and amount, read from JSON.
package com.mintegral.msdk.videocommon.b;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    private final String name;
    private final int amount;

    private c(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    /** The reward that {"name":...,"amount":...} gives, or null. */
    public static c a(String reward) {
        try {
            JSONObject json = new JSONObject(reward);
            return new c(json.getString("name"), json.getInt("amount"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return amount + " " + name;
    }
}
