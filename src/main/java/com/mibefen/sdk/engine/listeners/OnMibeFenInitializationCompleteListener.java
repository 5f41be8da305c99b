/*
 * Initialization callback that has only a success event and no failure method.
 */
package com.mibefen.sdk.engine.listeners;

public interface OnMibeFenInitializationCompleteListener {
    void onSuccess();
}
