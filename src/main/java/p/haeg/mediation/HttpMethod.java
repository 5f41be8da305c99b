/*
 * Lists four request method constants: GET, POST, UPDATE and DELETE.
 */
package p.haeg.mediation;

public enum HttpMethod {
    GET,
    POST,
    UPDATE,
    DELETE
}
