/*
 * Tests HttpRequest against a local EchoServer, reading back the request it saw as JSON with its
 * method, path, lower-cased headers and body. Each request goes through inBackground, because a
 * direct call on the test thread is expected to throw IllegalStateException. The first test checks
 * the headers a GET sends and that POST and PUT carry the JSON body. The second checks that a
 * redirect is returned rather than followed, and that the refused call never reaches the server.
 */
package com.draratix.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;
import standin.draratix.EchoServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Runs the call on a new single-thread executor and blocks for its result; get() wraps any
     * exception from the call in an ExecutionException. The finally block shuts the executor down
     * so its thread ends even when the call fails.
     */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Reads the whole body as a JSON object and closes the response in all cases, so each echoed
     * request releases its connection.
     */
    private static JSONObject echo(Response response) throws Exception {
        try (Response r = response) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void getPostAndPutCarryTheirBodyAndHeaders() throws Exception {
        try (EchoServer server = new EchoServer()) {
            JSONObject body = new JSONObject().put("ad", 1);
            JSONObject get = echo(inBackground(() -> HttpRequest.createGet(server.url("/config")).executeWithHeader("X-Token", "t1")));
            JSONObject post = echo(inBackground(() -> HttpRequest.createPost(server.url("/events"), body).execute()));
            JSONObject put = echo(inBackground(() -> HttpRequest.createPut(server.url("/events"), body).execute()));

            assertEquals("GET", get.getString("method"));
            assertEquals("/config", get.getString("path"));
            JSONObject headers = get.getJSONObject("headers");
            // Header names come back lower-cased, so "X-Token" is looked up as "x-token".
            assertEquals("t1", headers.getString("x-token"));
            assertEquals("application/json", headers.getString("accept"));
            assertEquals("en-us", headers.getString("accept-language"));
            // The JSON content type is expected even on this bodyless GET.
            assertEquals("application/json; charset=utf-8", headers.getString("content-type"));
            assertEquals("POST", post.getString("method"));
            // The body arrives as the JSONObject's compact string, with no spaces.
            assertEquals("{\"ad\":1}", post.getString("body"));
            assertEquals("PUT", put.getString("method"));
            assertEquals("{\"ad\":1}", put.getString("body"));
        }
    }

    @Test
    public void redirectsAreLeftToTheCallerAndTheMainThreadIsRefused() throws Exception {
        try (EchoServer server = new EchoServer()) {
            // executeWithoutRedirect returns the 302 itself with its Location header;
            // try-with-resources closes it.
            try (Response r = inBackground(() -> HttpRequest.createGet(server.url("/redirect")).executeWithoutRedirect())) {
                assertEquals(302, r.code());
                assertEquals("/", r.header("Location"));
            }
            try {
                // Under Robolectric the test thread is the main thread, so this call must throw
                // before anything is sent.
                HttpRequest.createGet(server.url("/config")).execute();
                fail();
            } catch (IllegalStateException expected) {
            }
            // Only the redirect request reached the server: the refused call sent nothing, and the
            // 302 was not followed to "/".
            assertEquals(1, server.requestCount());
        }
    }
}
