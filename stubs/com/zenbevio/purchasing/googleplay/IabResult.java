// Stand-in for the billing plug-in's IabResult (closed SDK): a response code and its message.
package com.zenbevio.purchasing.googleplay;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
