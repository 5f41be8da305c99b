package io.voodoo.adn.sdk.open

/**
 * Listener told once, when the SDK has been initialized successfully.
 */
public fun interface OnSdkInitializedListener {
    public fun onComplete()
}
