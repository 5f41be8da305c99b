// Stand-in for the Prebid Mobile SDK (AAR only): an ad error.
package org.prebid.mobile.api.exceptions;

public class AdException extends Exception {
    private final String type;

    public AdException(String type, String message) {
        super(message);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
