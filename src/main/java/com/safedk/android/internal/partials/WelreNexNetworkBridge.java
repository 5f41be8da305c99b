/*
 * Gates connectivity queries, URL and socket streams, and WebView loads for the "com.WelreNex" key
 * through NetworkBridge.isNetworkEnabled. Permitted requests note a start time, make the real
 * call, then report through NetworkBridge.monitorRequest with the URL. Input and output streams
 * are also swapped for the ones CreativeInfoManager returns. urlConnectionGetInputStream stores
 * HTTP streams in the shared NetworkBridge.streamsByConnection map, and
 * httpurlConnectionDisconnect removes them, so each tracked connection should be disconnected
 * through this class. Blocked calls throw IOException("Network access denied."), return null or
 * false, or for WebView loads do nothing; webViewOnPageFinished is never gated.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.MonitoredStream;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.ReflectionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * This code is a proxy for com.WelreNex inline hooks
 */

public class WelreNexNetworkBridge {
	
    // connectivityManager.getActiveNetworkInfo
    public static android.net.NetworkInfo connectivityManagerGetActiveNetworkInfo(android.net.ConnectivityManager cm){
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
    		return cm.getActiveNetworkInfo();
    		
        } else {
        	
    		// getActiveNetworkInfo also returns null when no network is active, so callers treat a
    		// blocked call as being offline.
    		return null; 		
    	}
    }

    // connectivityManager.getNetworkInfo
    public static android.net.NetworkInfo connectivityManagerGetNetworkInfo(android.net.ConnectivityManager cm,int networkType){
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->connectivityManagerGetNetworkInfo(Landroid/net/ConnectivityManager;I)Landroid/net/NetworkInfo;");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
    		return cm.getNetworkInfo(networkType);
    		
        }
    	
    	// getNetworkInfo can itself return null for a network type the device lacks, so callers
    	// already have to handle null.
    	return null;    	
    }

    // networkInfo.isConnectedOrConnecting
    public static boolean networkInfoIsConnectedOrConnecting(android.net.NetworkInfo networkInfo){
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
    		// networkInfo must be non-null here, since it is dereferenced; the blocked path
    		// returns false without touching it.
    		return networkInfo.isConnectedOrConnecting();
    		
        }
    	
    	return false;    	
    }

    // url.openConnection
    public static java.net.URLConnection urlOpenConnection(java.net.URL url) throws IOException{
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
    		// Opening a connection only builds the object, so it is neither timed nor reported.
    		// Reporting happens at connect, getInputStream, getOutputStream or getResponseCode.
    		return url.openConnection();
    		
        } else {
        	
    		throw new IOException("Network access denied.");
    	}
    }

    // url.openStream
    public static java.io.InputStream urlOpenStream(java.net.URL url) throws IOException{
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->urlOpenStream(Ljava/net/URL;)Ljava/io/InputStream;");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
            // The start time is taken before the blocking openStream, so the span given to
            // monitorRequest covers connecting and waiting for the response. If openStream throws,
            // nothing is reported.
            long startTime = System.currentTimeMillis();
            InputStream inputStream = url.openStream();
            NetworkBridge.monitorRequest("com.WelreNex", startTime, url.toString());
    		return inputStream;
    		
        } else {
        	
    		throw new IOException("Network access denied.");
    	}
    }

    // urlConnection.connect
    public static void urlConnectionConnect(java.net.URLConnection urlConnection) throws IOException{
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
            long startTime = System.currentTimeMillis();
            // URLConnection.connect ignores a call on a connection already opened, yet this
            // wrapper reports the request each time it runs.
            urlConnection.connect();
            NetworkBridge.monitorRequest("com.WelreNex", startTime, urlConnection.getURL().toString());
    		return;
    		
        } else {
        	
    		throw new IOException("Network access denied.");
    	}
    }

    // urlConnection.getInputStream
    public static java.io.InputStream urlConnectionGetInputStream(java.net.URLConnection urlConnection) throws IOException{
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
            long startTime = System.currentTimeMillis();
            String url = urlConnection.getURL().toString();
            // getHeaderFields makes the connection if it is not yet made, so the response headers
            // are at hand before the body stream is wrapped.
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();            
            // The caller gets whatever wrapInputStream returns in place of the connection's own
            // stream. If getInputStream throws, nothing is wrapped, stored or reported.
            InputStream is = CreativeInfoManager.wrapInputStream("com.WelreNex", url, urlConnection.getInputStream(), headerFields);
            // Only HTTP connections whose stream came back as MonitoredStream are tracked, so
            // httpurlConnectionDisconnect can find the stream later.
            if (urlConnection instanceof HttpURLConnection && (is instanceof MonitoredStream)) {
            	Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + is);
            	// put replaces any stream stored earlier for the same connection, so calling
            	// getInputStream twice keeps only the latest one.
            	NetworkBridge.streamsByConnection.put((HttpURLConnection)urlConnection, (MonitoredStream)is);
            }
            NetworkBridge.monitorRequest("com.WelreNex", startTime, url);
    		return is;
    		
        } else {
        	
    		throw new IOException("Network access denied.");
    	}
    }

    // urlConnection.getOutputStream
    public static java.io.OutputStream urlConnectionGetOutputStream(java.net.URLConnection urlConnection) throws IOException{
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
            // Timing starts before the output stream is obtained, which may open the connection.
            long startTime = System.currentTimeMillis();
            // reads the connection's "connected" field; the value is not used
            ((Boolean) ReflectionHelper.getFieldValue(urlConnection, "connected")).booleanValue();
            OutputStream outputStream = urlConnection.getOutputStream();    		
            String url = urlConnection.getURL().toString();
            // The stream CreativeInfoManager returns replaces the raw one, so every write by the
            // caller passes through that wrapper.
            outputStream = CreativeInfoManager.wrapOutputStream("com.WelreNex", url, outputStream);
            // The request is reported once the output stream is obtained, before any body is
            // written.
            NetworkBridge.monitorRequest("com.WelreNex", startTime, url);
            return outputStream;
    		
        } else {
        	
    		throw new IOException("Network access denied.");
    	}
    }

    // httpUrlConnection.getResponseCode
    public static int httpUrlConnectionGetResponseCode(java.net.HttpURLConnection httpUrlConnection) throws IOException{
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
            long startTime = System.currentTimeMillis();
            // The response code is read before the request is recorded, so a failed request throws
            // and is neither recorded nor passed to onResponseReceived.
            int response = httpUrlConnection.getResponseCode();
            String urlString = httpUrlConnection.getURL().toString();
            NetworkBridge.monitorRequest("com.WelreNex", startTime, urlString);
            // Each call records and notifies again, so code that reads the response code twice
            // reports the request twice.
            CreativeInfoManager.onResponseReceived("com.WelreNex", urlString);            
    		return response;
    		
        } else {
        	
    		throw new IOException("Network access denied.");
    	}
    }

    // httpUrlConnection.disconnect
    public static void httpurlConnectionDisconnect(java.net.HttpURLConnection httpUrlConnection){
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->httpurlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");		
    	// When network access is off, the map entry is dropped without telling the stream, and the
    	// connection is still disconnected.
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
    		// Any Throwable from removing the entry or notifying the stream is swallowed, so
    		// disconnect below still runs.
    		try {
                // remove yields null when getInputStream never stored this connection, for example
                // when its stream was not a MonitoredStream.
                MonitoredStream stream = NetworkBridge.streamsByConnection.remove(httpUrlConnection);
                if (null != stream) {
                    stream.onDisconnect();
                }
            } catch (Throwable t){}
            httpUrlConnection.disconnect();	
    		return;
    		
        }
        NetworkBridge.streamsByConnection.remove(httpUrlConnection);
        httpUrlConnection.disconnect();
    }

    // socket.getInputStream
    public static java.io.InputStream socketGetInputStream(java.net.Socket socket) throws IOException{
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->socketGetInputStream(Ljava/net/Socket;)Ljava/io/InputStream;");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
    		// Socket streams are returned unwrapped and unreported; only the gate applies.
    		return socket.getInputStream();
    		
        } else {
        	
    		throw new IOException("Network access denied.");
    	}
    }

    // socket.getOutputStream
    public static java.io.OutputStream socketGetOutputStream(java.net.Socket socket) throws IOException{
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->socketGetOutputStream(Ljava/net/Socket;)Ljava/io/OutputStream;");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
    		// As with the input side, nothing is timed or wrapped here.
    		return socket.getOutputStream();
    		
        } else {
        	
    		throw new IOException("Network access denied.");
    	}
    }

    // webView.loadUrl
    public static void webviewLoadUrl(android.webkit.WebView webView,String url){
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
    		// The load is logged before it starts. When access is off, neither the logging nor the
    		// load happens and the call returns silently.
    		NetworkBridge.logWebviewLoadURLRequest(webView, url);
            webView.loadUrl(url);
    		return;
    		
        }
    }

    // webView.loadDataWithBaseURL
    public static void webviewLoadDataWithBaseURL(android.webkit.WebView webview, java.lang.String baseUrl, java.lang.String data, java.lang.String mimeType, java.lang.String encoding, java.lang.String historyUrl){
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");		
    	if( NetworkBridge.isNetworkEnabled("com.WelreNex")) {
    		
            // The HTML is recorded against webview.toString() before it is loaded. When access is
            // off, the page is neither recorded nor loaded.
            CreativeInfoManager.recordWebViewData(data, webview.toString(), "com.WelreNex");
    		webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    		return;
    		
        }
    }

    // webview.onPageFinished
    public static void webViewOnPageFinished(android.webkit.WebView webview,String url){
    	Logger.d("WelreNexNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/WelreNexNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");		
    		    	
    	// No gate here: page-finished events are logged even while network access is off.
    	NetworkBridge.logWebviewPageFinished(webview, url, "com.WelreNex");
		return;    	
    }
}
