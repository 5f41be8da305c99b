/*
 * Which side a player configuration belongs to: ad or Prebid.
 */
package com.mibefen.sdk.configuration.model.adnetworks.player;

public enum PlayerConfigOwner {
    AD, PREBID
}
