/*
 * Wraps network calls for the key "com.whiteops.sdk" so that most of them run only when
 * NetworkBridge reports the network enabled for that key. When it is disabled, they return an
 * empty array, throw IOException or UnknownHostException, or skip the WebView load, so callers see
 * ordinary failures. The output-stream and response-code paths also time the request through
 * NetworkBridge.monitorRequest and pass the URL to CreativeInfoManager. Disconnect is the one call
 * that proceeds either way, dropping the connection's entry from
 * NetworkBridge.streamsByConnection.
 */
package com.safedk.android.internal.partials;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.MonitoredStream;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.ReflectionHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class WhiteOpsNetworkBridge {
	
	/** 
	 * API level 21 ConnectivityManager getAllNetworks method 
	 */
	@TargetApi(21)
	public static Network[] connectivityManagerGetAllNetworks(ConnectivityManager targetInstance) {
		final String tag = "WhiteOpsNetwork";
		Logger.d(tag+"|SafeDK: Partial-Network> "+"Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->connectivityManagerGetAllNetworks(Landroid/net/ConnectivityManager;)[Landroid/net/Network;");
		
		if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
			return targetInstance.getAllNetworks();
		}
		// An empty array rather than null, so callers that loop over the networks simply see none.
		return new Network[0];
	}	
	
    public static URLConnection urlOpenConnection(URL targetInstance) throws IOException {
		final String tag = "WhiteOpsNetwork";
		Logger.d(tag+"|SafeDK: Partial-Network> "+"Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
		
		if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
			return targetInstance.openConnection();
		}
		// IOException is already declared by openConnection, so existing error handling treats the
		// denial like a network failure.
		throw new IOException("Network access denied.");
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection targetInstance) throws IOException {
		final String tag = "WhiteOpsNetwork";
		Logger.d(tag+"|SafeDK: Partial-Network> "+"Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
		
        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
 		   // The timestamp is taken before getOutputStream, which connects implicitly if needed,
 		   // so the monitored time includes that work.
 		   long startTime = System.currentTimeMillis();
 		   // reads the connection's "connected" field; the value itself is not used
 		   ((Boolean) ReflectionHelper.getFieldValue(targetInstance, "connected")).booleanValue();
 		   OutputStream output = targetInstance.getOutputStream();
 		   String url = targetInstance.getURL().toString();
             // The caller gets whatever stream CreativeInfoManager.wrapOutputStream returns, in
             // place of the connection's own stream.
             output = CreativeInfoManager.wrapOutputStream("com.whiteops.sdk", url, output);
             NetworkBridge.monitorRequest("com.whiteops.sdk", startTime, url);
         	return output;
         }
         throw new IOException("Network access denied.");
     }
	
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection targetInstance) throws IOException {
		final String tag = "WhiteOpsNetwork";
		Logger.d(tag+"|SafeDK: Partial-Network> "+"Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
		
        if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
      	   long startTime = System.currentTimeMillis();
         	// getResponseCode can block until the server answers; taking startTime just before it
         	// lets monitorRequest cover that wait.
         	int responseCode = targetInstance.getResponseCode();
     		String url = targetInstance.getURL().toString();
             NetworkBridge.monitorRequest("com.whiteops.sdk", startTime, url);
            // The response is reported only after monitoring, and only on success: if
            // getResponseCode throws, neither monitorRequest nor onResponseReceived runs.
            CreativeInfoManager.onResponseReceived("com.whiteops.sdk", url);
           return responseCode;
         }
         throw new IOException("Network access denied.");
     }
	
    public static void httpurlConnectionDisconnect(HttpURLConnection targetInstance) {
		final String tag = "WhiteOpsNetwork";
		Logger.d(tag+"|SafeDK: Partial-Network> "+"Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->httpurlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
		
    	// When network is off, the monitor is removed without being told, and the connection is
    	// still disconnected.
    	boolean allow =  NetworkBridge.isNetworkEnabled("com.whiteops.sdk");
    	// On the enabled path the monitor is also told of the disconnect, and failures there are
    	// swallowed so the real disconnect below still runs.
    	if (allow) {
    		//remove monitor and mark as disconnected
    		try {
    		    MonitoredStream monitor = NetworkBridge.streamsByConnection.remove(targetInstance);
    		    // The null check covers connections that never had a monitor registered.
    		    if (null != monitor) {
    		    	monitor.onDisconnect();
    		    }
    		} catch (Throwable e) {
    			//swallow exceptions while monitoring
    		}
    		
    		//disconnect
			targetInstance.disconnect();
    	} else {
    		NetworkBridge.streamsByConnection.remove(targetInstance);
    		targetInstance.disconnect();
    	}
    }
    
    public static InetAddress getByName(String hostName) throws UnknownHostException {
		final String tag = "WhiteOpsNetwork";
		Logger.d(tag+"|SafeDK: Partial-Network> "+"Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->getByName(Ljava/lang/String;)Ljava/net/InetAddress;");
		
		if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
			return InetAddress.getByName(hostName);
		}
		// This matches what InetAddress.getByName throws for a name it cannot resolve, so callers
		// handle the denial as a lookup failure.
		throw new UnknownHostException();
    }

    public static void webviewLoadUrl(WebView targetInstance, String url) {
		final String tag = "WhiteOpsNetwork";
		Logger.d(tag+"|SafeDK: Partial-Network> "+"Lcom/safedk/android/internal/partials/WhiteOpsNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
		
    	if (NetworkBridge.isNetworkEnabled("com.whiteops.sdk")) {
    		// The request is logged before loading. When the network is disabled, neither happens
    		// and the call returns silently, leaving the WebView untouched.
    		NetworkBridge.logWebviewLoadURLRequest(targetInstance, url);
			targetInstance.loadUrl(url);
    	}
    }
}
