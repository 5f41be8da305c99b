// Stand-in for MoPub's repackaged Volley NetworkResponse (closed SDK): the status code and body of a response.
package com.mopub.volley;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
