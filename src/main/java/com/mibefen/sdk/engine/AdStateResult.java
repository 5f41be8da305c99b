/*
 * Declaration order ranks states; AdResult only moves an ad's state forward.
 */
package com.mibefen.sdk.engine;

public enum AdStateResult {
    UNKNOWN, VERIFIED, REPORTED, BLOCKED
}
