/*
 * Sends one HTTPS request described by a NetworkRequest and turns the reply into an HttpResponse,
 * with call() as the entry point. call() rejects bodies at or above a configured size with a 413
 * response. Otherwise executeRequest opens the connection, applies the method, headers and body,
 * reads the success or error stream through readStream, and hands the text to HttpResponse. Any
 * failure is reported and leaves the result null. equals and hashCode use only the request and the
 * response class.
 */
package p.haeg.mediation;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpTask<T> implements ResourceTask<HttpResponse<T>> {

    /**
     * Read once at class load from the SDK config key "req_limit", defaulting to 1024 * 512 =
     * 524288; call() compares it with the body's character count.
     */
    public static final int requestLimit = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getInt("req_limit", 1024 * 512);

    public HttpTask(NetworkRequest<T> requestData, Class<T> responseClass) {
        this.requestData = requestData;
        this.responseClass = responseClass;
    }

    /**
     * Each check delegates to the platform's default X509 trust manager, built anew on every call;
     * getAcceptedIssuers returns an empty array when none can be built.
     */
    public TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    }};

    /**
     * Passing a null KeyStore makes the factory use the system's default trust store. The first
     * X509TrustManager it offers is returned, and setup errors are rethrown wrapped in
     * CertificateException.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }
    public final NetworkRequest<T> requestData;
    public final Class<T> responseClass;

    /**
     * Returns null instead of throwing when the request data lacks a URL or type, or when opening,
     * writing or reading fails, so callers must handle null. The connection is disconnected in
     * finally on every path.
     */
    public final HttpResponse<T> executeRequest(String compressed) {
        HttpsURLConnection connection = null;
        HttpResponse<T> result = null;
        try {
            // This throw lands in the catch below, so incomplete request data is reported like any
            // other failure.
            if (requestData == null || requestData.getUrl() == null || requestData.getType2() == null) {
                throw new Exception();
            }

            connection = (HttpsURLConnection) new URL(ApiHost.resolve(requestData.getUrl())).openConnection();
            if (android.os.Build.VERSION.SDK_INT <= 21) {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, null, new java.security.SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            }
            // Connecting and reading each time out after 30 * 1000 = 30000 ms.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(requestData.getTypeName());
            if (requestData.getHeaders() != null) {
                for (Map.Entry<String, String> entry : requestData.getHeaders().entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A body is sent only when a string was passed in. Cacheable requests write their
            // encoded body instead, but still only if that string is non-null. Chunked mode with 0
            // uses the default chunk size, so the length need not be known in advance.
            if (compressed != null) {
                connection.setDoOutput(true);
                connection.setChunkedStreamingMode(0);
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.write(requestData.isCacheable() ? requestData.getEncodedBody().getBytes() : compressed.getBytes());
                os.flush();
            }
            connection.connect();
            int code = connection.getResponseCode();
            // Codes outside 2xx read the error stream so the response text still holds the server's
            // message.
            String responseText = code >= 200 && code < 300 ? readStream(connection.getInputStream()) : readStream(connection.getErrorStream());
            result = new HttpResponse<>(code, responseText, responseClass, requestData.getParser());
            if (result.needsProcessing()) {
                result.process();
            }

        } catch (Exception e) {
            CrashReporter.INSTANCE.report(e, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        } catch (OutOfMemoryError e) {
            MibeFenLogger.ignoreError(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HttpTask<?> httpTask = (HttpTask<?>) o;
        // requestData must be non-null here, because its equals is called on it directly.
        return requestData.equals(httpTask.requestData) && Objects.equals(responseClass, ((HttpTask<?>) o).responseClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestData, responseClass);
    }

    /**
     * Lines are appended without separators, so "a\nb" comes back as "ab". An IOException partway
     * through returns whatever was read before it.
     */
    public final String readStream(InputStream inputStream) {
        BufferedReader in = null;
        StringBuffer response = new StringBuffer();
        try {
            in = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = in.readLine()) != null) {
                response.append(line);
            }

        } catch (IOException e) {
            MibeFenLogger.ignoreError(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    MibeFenLogger.ignoreError(e);
                }
            }
        }

        String responseText = response.toString();
        return responseText;
    }

    @Override
    public HttpResponse<T> call() throws Exception {
        String compressed = requestData.getBodyString();
        // With the default limit, a 524288-character body gets a 413 response with no text and no
        // network call, while a 524287-character body proceeds.
        if (compressed != null && compressed.length() >= requestLimit) {
            return new HttpResponse<>(HttpURLConnection.HTTP_ENTITY_TOO_LARGE, null, null, requestData.getParser());
        }
        return executeRequest(compressed);
    }

    @Override
    public void releaseResources() {

    }
}
