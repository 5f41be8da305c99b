/*
 * Robolectric tests for WelreNexNetworkBridge against a local EchoServer, whose JSON reply repeats
 * the requested path. With the network switch on, a request reaches the server once and is logged
 * with its time under the tag SafeDKNetwork. Its input stream is kept in
 * NetworkBridge.streamsByConnection until disconnect logs the bytes read and removes it. With the
 * switch off, opening a connection throws, the active network lookup gives null and no request
 * reaches the server.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.safedk.android.SafeDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.draratix.EchoServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkBridgeTest {

    @After
    public void networkOn() {
        // Restores the shared switch so that later tests see the network on.
        SafeDK.getInstance().a("com.WelreNex").set("network", true);
    }

    /**
     * True when any SafeDKNetwork log line contains the text, so each check matches only part of a
     * message.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("SafeDKNetwork").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void requestReachesServerIsMonitoredAndItsStreamHearsOfDisconnect() throws Exception {
        try (EchoServer server = new EchoServer()) {
            String url = server.url("/ad");
            HttpURLConnection connection = (HttpURLConnection) WelreNexNetworkBridge.urlOpenConnection(new URL(url));
            InputStream in = WelreNexNetworkBridge.urlConnectionGetInputStream(connection);
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The slash in the path comes back escaped as \/ in the JSON body.
            assertTrue(body.contains("\"path\":\"\\/ad\""));
            assertEquals(1, server.requestCount());
            assertTrue(logged("com.WelreNex request " + url + " took"));
            // Reading through the bridge files the stream under its connection.
            assertTrue(NetworkBridge.streamsByConnection.containsKey(connection));

            WelreNexNetworkBridge.httpurlConnectionDisconnect(connection);
            assertFalse(NetworkBridge.streamsByConnection.containsKey(connection));
            // The logged byte count equals the length of the body read above.
            assertTrue(logged("disconnected " + url + " after " + body.length() + " bytes"));
        }
    }

    @Test
    public void networkOffFailsAsCodedWithoutReachingTheServer() throws Exception {
        SafeDK.getInstance().a("com.WelreNex").set("network", false);
        Context context = RuntimeEnvironment.getApplication();
        try (EchoServer server = new EchoServer()) {
            try {
                WelreNexNetworkBridge.urlOpenConnection(new URL(server.url("/ad")));
                fail();
            } catch (IOException e) {
                // The refusal is an IOException with this exact message.
                assertEquals("Network access denied.", e.getMessage());
            }
            assertNull(WelreNexNetworkBridge.connectivityManagerGetActiveNetworkInfo(
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)));
            // Zero requests shows that the refusal happens before any connection is made.
            assertEquals(0, server.requestCount());
        }
    }
}
