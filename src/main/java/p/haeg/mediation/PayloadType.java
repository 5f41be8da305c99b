/*
 * Payload kinds: generic, JSON, bundle, string, URL, or none.
 */
package p.haeg.mediation;

public enum PayloadType {
    GENERIC,
    JSON,
    BUNDLE,
    STRING,
    URL,
    NONE
}
