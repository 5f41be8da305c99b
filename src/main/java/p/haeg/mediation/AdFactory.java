/*
 * Builds the handler that manages one ad session for a network.
 */
package p.haeg.mediation;

public interface AdFactory {
    AdNetworkHandler create(AdSession adSession);
}
