package p.haeg.mediation;

/**
 * An ad was registered without what its network's integration needs (e.g. the publisher's listener).
 */
public class AdIntegrationException extends Exception {
    public AdIntegrationException(String message) {
        super(message);
    }
}
