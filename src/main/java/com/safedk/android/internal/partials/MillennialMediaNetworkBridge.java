package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.MonitoredStream;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.ReflectionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

public class MillennialMediaNetworkBridge {

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(
            ConnectivityManager connectivityManager) {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        // When access is off this returns null instead of the real info, so the device looks
        // offline, and a caller that uses the result without a null check will throw.
        return (NetworkBridge.isNetworkEnabled("com.millennialmedia")) ? connectivityManager.getActiveNetworkInfo() : null;
    }

    public static boolean networkInfoIsConnected(NetworkInfo networkInfo) {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");
        // When access is off this returns false without reading networkInfo; when access is on, a
        // null networkInfo throws NullPointerException from the isConnected call.
        return (NetworkBridge.isNetworkEnabled("com.millennialmedia")) ? networkInfo.isConnected() : false;
    }


    public static URLConnection urlOpenConnection(URL url) throws IOException {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        // Denial is raised as IOException, so the error handling callers already have for I/O
        // covers it; openConnection itself does not contact the network.
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia"))
            return url.openConnection();
        else
            throw new IOException("Network access denied.");
    }

    public static void urlConnectionConnect(URLConnection urlConnection)  throws IOException {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia")) {
            // The clock is read before connect so the recorded interval includes the connect; if
            // connect throws, monitorRequest is skipped and no request is recorded.
            long time = System.currentTimeMillis();
            urlConnection.connect();
            NetworkBridge.monitorRequest("com.millennialmedia", time, urlConnection.getURL().toString());
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (NetworkBridge.isNetworkEnabled("com.millennialmedia")) {
            long time = System.currentTimeMillis();

            String url = urlConnection.getURL().toString();
            // For an HTTP connection, reading header fields performs the request if it has not
            // been sent yet, so the headers are ready before the stream is wrapped.
            Map<String, List<String>> respHeaders = urlConnection.getHeaderFields();
            // The real stream, URL and headers go to CreativeInfoManager.wrapInputStream, and the
            // caller gets whatever that returns, which may be a wrapper rather than the original
            // stream.
            InputStream inputStream = CreativeInfoManager.wrapInputStream("com.millennialmedia", url, urlConnection.getInputStream(), respHeaders);
            // Only HTTP connections whose returned stream is a MonitoredStream are tracked; any
            // other pairing is returned untracked, and a later disconnect finds no map entry for
            // it.
            if (urlConnection instanceof HttpURLConnection && inputStream instanceof MonitoredStream) {
                Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + inputStream);
                NetworkBridge.streamsByConnection.put((HttpURLConnection) urlConnection, (MonitoredStream) inputStream);
            }

            // The request is recorded only after the stream was obtained; if getInputStream
            // throws, for example on an HTTP error status, nothing is recorded.
            NetworkBridge.monitorRequest("com.millennialmedia", time, url);
            return inputStream;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia")) {
            long time = System.currentTimeMillis();
            // reads the connection's internal "connected" flag; the value is not used
            boolean connected = (Boolean) ReflectionHelper.getFieldValue(urlConnection, "connected");
            OutputStream outputStream = urlConnection.getOutputStream();
            String url = urlConnection.getURL().toString();
            // The caller receives the wrapped stream, so the request body it writes passes through
            // CreativeInfoManager's wrapper.
            outputStream = CreativeInfoManager.wrapOutputStream("com.millennialmedia", url, outputStream);
            // This is recorded when the stream is opened, before any body bytes are written.
            NetworkBridge.monitorRequest("com.millennialmedia", time, url);
            return outputStream;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia")) {
            long time = System.currentTimeMillis();
            // getResponseCode sends the request if needed and waits for the status line, so the
            // interval from the time taken above covers the whole round trip.
            int code = httpUrlConnection.getResponseCode();

            String url = httpUrlConnection.getURL().toString();
            NetworkBridge.monitorRequest("com.millennialmedia", time, url);
            // This runs after monitorRequest and only once the response code was read; if
            // getResponseCode throws, neither call happens.
            CreativeInfoManager.onResponseReceived("com.millennialmedia", url);
            return code;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    /**
     * When access is disabled the tracked stream's map entry is dropped without telling the stream,
     * and the connection is still disconnected.
     */
    public static void httpurlConnectionDisconnect(HttpURLConnection httpUrlConnection) {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->httpurlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia")) {
            try {
                // The entry is removed before onDisconnect is called, so a second disconnect of
                // the same connection finds null and does not notify the stream again.
                MonitoredStream stream = NetworkBridge.streamsByConnection.remove(httpUrlConnection);
                if (stream != null) stream.onDisconnect();
            } catch (Throwable e) {
            }

            httpUrlConnection.disconnect();
        } else {
            NetworkBridge.streamsByConnection.remove(httpUrlConnection);
            httpUrlConnection.disconnect();
        }
    }

    public static Socket socketFactoryCreateSocket(SocketFactory socketFactory) throws IOException {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;)Ljava/net/Socket;");
        // The socket overloads are gated only; unlike URL connections they are not timed or passed
        // to monitorRequest. This overload returns an unconnected socket.
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia"))
            return socketFactory.createSocket();
        else
            throw new IOException("Network access denied");
    }

    /**
     * Host name resolution and connecting happen inside the factory, so they take place only when
     * access is allowed.
     */
    public static Socket socketFactoryCreateSocket(SocketFactory socketFactory, String str, int port) throws IOException{
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/lang/String;I)Ljava/net/Socket;");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia"))
            return socketFactory.createSocket(str, port);
        else
            throw new IOException("Network access denied");
    }

    public static Socket socketFactoryCreateSocket(SocketFactory socketFactory, InetAddress address, int port) throws IOException{
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/net/InetAddress;I)Ljava/net/Socket;");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia"))
            return socketFactory.createSocket(address, port);
        else
            throw new IOException("Network access denied");
    }

    /**
     * Both the remote and local address and port are passed through unchanged, so the socket binds
     * locally as the caller asked.
     */
    public static Socket socketFactoryCreateSocket(SocketFactory socketFactory, InetAddress address, int port,
                                                   InetAddress localAddress, int localPort) throws IOException{
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/net/InetAddress;ILjava/net/InetAddress;I)Ljava/net/Socket;");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia"))
            return socketFactory.createSocket(address, port, localAddress, localPort);
        else
            throw new IOException("Network access denied");
    }

    public static Socket socketFactoryCreateSocket(SocketFactory socketFactory, String str, int port,
                                                   InetAddress localAddress, int localPort) throws IOException{
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/lang/String;ILjava/net/InetAddress;I)Ljava/net/Socket;");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia"))
            return socketFactory.createSocket(str, port, localAddress, localPort);
        else
            throw new IOException("Network access denied");
    }

    public static void webviewLoadUrl(WebView webview, String url) {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia")) {
            // The URL is logged before the load; when access is off neither step happens, no
            // exception is thrown, and the view keeps its current content.
            NetworkBridge.logWebviewLoadURLRequest(webview, url);
            webview.loadUrl(url);
        }
    }

    public static void webviewLoadDataWithBaseURL(WebView webview, String baseUrl, String data,
                                                  String mimeType, String encoding, String historyUrl) {
        Logger.d("MillennialMediaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MillennialMediaNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.millennialmedia")) {
            // The inline data is recorded under webview.toString() before loading; baseUrl and
            // historyUrl are not recorded.
            CreativeInfoManager.recordWebViewData(data, webview.toString(), "com.millennialmedia");

            webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
}
