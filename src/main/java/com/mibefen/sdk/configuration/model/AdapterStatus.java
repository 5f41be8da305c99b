/*
 * Two statuses an adapter can have: version mismatch or complete.
 */
package com.mibefen.sdk.configuration.model;

public enum AdapterStatus {
    VERSION_MISMATCH, COMPLETE
}
