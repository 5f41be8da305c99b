package p.haeg.mediation;

/**
 * UPDATE stands where PUT or PATCH would usually be.
 */
public enum HttpMethod2 {
    GET,
    POST,
    UPDATE,
    DELETE
}
