package com.mibefen.sdk.utils;

/**
 * The kind of one step of a cached reflection path.
 */
public enum CachedFieldType {
    REGULAR, COLLECTION, CHILD_VIEW, OBJECT_ARRAY, MAP_KEY, MAP_VALUE, PROXY, WEAKREFERENCE, ATOMICREFERENCE
}
