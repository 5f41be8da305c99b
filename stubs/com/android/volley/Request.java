// Stand-in for Volley's Request (served only as an AAR): a request for a URL.
package com.android.volley;

public class Request<T> {
    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
