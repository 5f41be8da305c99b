/*
 * Builds and sends JSON HTTP requests through one shared OkHttp client. A static factory fixes the
 * URL, the method and, for POST and PUT, a body serialized from a JSONObject. Each send then
 * rebuilds the request with the common headers in createRequestBuilder. Requests go out either
 * asynchronously with a callback or synchronously on a background thread, optionally with one
 * extra header or with redirects turned off.
 */
package com.draratix.android.sdk.utility;

import com.draratix.android.sdk.DraraTixHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * DraraTix wrapper object for network requests.
 * Uses a single shared OkHttpClient object for all requests.
 */
public class HttpRequest {

    // ----------------
    // Static variables
    // ----------------
    public static MediaType MEDIA_TYPE_JSON =
            MediaType.parse("application/json; charset=utf-8");

    /**
     * User agent string taken from the DraraTix Helper.
     */
    private static String userAgent = DraraTixHelper.getInstance().getUserAgent();

    /**
     * A singleton OkHttp client with 30 second connect, write and read timeouts.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    // ------------------
    // Instance variables
    // ------------------
    private final String url;
    /**
     * Null for GET requests; only the POST and PUT factories supply a body.
     */
    private final RequestBody body;
    private final String method;

    // -----------------
    // Private functions
    // -----------------
    private HttpRequest(String url, RequestBody body, String method) {
        this.url = url;
        this.body = body;
        this.method = method;
    }

    // ----------------
    // Static functions
    // ----------------
    public static HttpRequest createGet(String url) {
        return new HttpRequest(url, null, "GET");
    }

    /**
     * The JSONObject is turned into a string here, so later changes to it do not alter the
     * request, and a null argument throws NullPointerException.
     */
    public static HttpRequest createPost(String url, JSONObject jsonBodyData) {
        return new HttpRequest(url, RequestBody.create(MEDIA_TYPE_JSON, jsonBodyData.toString()), "POST");
    }

    public static HttpRequest createPut(String url, JSONObject jsonBodyData) {
        return new HttpRequest(url, RequestBody.create(MEDIA_TYPE_JSON, jsonBodyData.toString()), "PUT");
    }

    @Deprecated
    public static void setOkHttpClient(OkHttpClient client) {
    }

    // ----------------
    // Public functions
    // ----------------
    public void enqueue(Callback callback) {
        // No thread check here because OkHttp runs the call on its own dispatcher threads and
        // invokes the callback there.
        Request.Builder builder = createRequestBuilder();
        Call call = client.newCall(builder.build());
        call.enqueue(callback);
    }

    public Response execute() throws IOException {
        // Delegates with null name and value, which the check in executeWithHeader treats as no
        // extra header.
        Utils.assertRunningOnBackgroundThread();
        return executeWithHeader(null, null);
    }

    public Response executeWithHeader(String headerName, String headerValue) throws IOException {
        Utils.assertRunningOnBackgroundThread();
        Request.Builder builder = createRequestBuilder();
        // Both parts must be non-null; addHeader appends, so a name already set, such as Accept,
        // is sent twice.
        if (headerName != null && headerValue != null) {
            builder.addHeader(headerName, headerValue);
        }
        Request request = builder.build();
        Call call = client.newCall(request);
        return call.execute();
    }

    public Response executeWithoutRedirect() throws IOException {
        Utils.assertRunningOnBackgroundThread();
        Request.Builder builder = createRequestBuilder();
        // newBuilder keeps the shared client's timeouts and connection pool, and only this call
        // returns 3xx responses to the caller instead of following them.
        OkHttpClient noRedirectClient = client.newBuilder()
                .followRedirects(false)
                .build();

        Call call = noRedirectClient.newCall(builder.build());
        return call.execute();
    }

    // ----------------
    // Private functions
    // ----------------
    private Request.Builder createRequestBuilder() {
        // header replaces any earlier User-Agent value while addHeader appends, so these calls
        // must not be repeated on one builder.
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .addHeader("content-type", MediaType.parse("application/json; charset=utf-8").toString())
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Language", "en-us");
        // The factories only ever set one of these three methods; the builder is a GET by default.
        if ("GET".equals(method)) {
            builder.get();
        } else if ("POST".equals(method)) {
            builder.post(body);
        } else if ("PUT".equals(method)) {
            builder.put(body);
        }
        return builder;
    }
}
