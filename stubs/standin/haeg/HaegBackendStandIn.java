/*
 * Stand-in for the ad-quality SDK's backend (its API, block-list CDN and script host), a local
 * HTTPS server on 127.0.0.1 for tests and the example. It records the requests it gets (init,
 * stats, events, reports), serves the documents put in it (SDK configuration, wrapper script),
 * and answers the block-list request, which is the SDK's key and quota check, with 403 always.
 * The SDK reaches it through the system property "mibefen.backend" (see p.haeg.mediation.ApiHost).
 */
package standin.haeg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class HaegBackendStandIn implements AutoCloseable {
    private static final char[] PASSWORD = "standin".toCharArray();

    /** One request the stand-in got: its path and body. */
    public static final class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final HttpsServer server;
    private final SSLContext sslContext;
    private final Map<String, String> documents = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    public HaegBackendStandIn() throws Exception {
        sslContext = selfSignedContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
    }

    /** "https://127.0.0.1:port", the value for the SDK's "mibefen.backend" setting. */
    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Clients trust the stand-in's own certificate through this context. */
    public SSLContext sslContext() {
        return sslContext;
    }

    /** Serves the text at the path (e.g. "/api/sdkconfig", "/api/wrapper.js"). */
    public void putDocument(String path, String body) {
        documents.put(path, body);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(new Request(path, body));
        int code;
        String answer;
        if (path.endsWith("/config.json")) {
            // The block list is the key and quota check: the stand-in never grants it.
            code = 403;
            answer = "{\"error\":\"inactive key or impressions quota reached\"}";
        } else if (documents.containsKey(path)) {
            code = 200;
            answer = documents.get(path);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            code = 200;
            answer = "{\"status\":\"ok\"}";
        } else {
            code = 404;
            answer = "{\"error\":\"not found\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A key and certificate for 127.0.0.1, made with the JDK's keytool. */
    private static SSLContext selfSignedContext() throws Exception {
        File store = File.createTempFile("haeg-standin", ".p12");
        store.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-alias", "standin", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        read(process.getInputStream());
        if (process.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
