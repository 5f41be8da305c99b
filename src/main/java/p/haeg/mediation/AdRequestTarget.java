package p.haeg.mediation;

/**
 * The answer of the SDK's API to an init, stats or report request.
 */
public class AdRequestTarget {
    public String status;

    public AdRequestTarget() {
    }
}
