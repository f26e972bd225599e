package stub.backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (not available here): answers the app's POST /api/passenger/* calls on
 * 127.0.0.1 port 80 (http) and 443 (https, the key "stub" of the JKS named by javax.net.ssl.trustStore),
 * keeping users, orders, approvals, wallet and records in memory, seeded from seed.json. Stand-in-only
 * paths: POST /stub/driver and /stub/confirm_recharge (see Handler.stub); GET /files/* serves banners,
 * avatars and the update package.
 */
public class Backend {
    private static HttpServer http;
    private static Store store;

    /** Servers of the class loader that serves now, kept JVM-wide: each Robolectric sandbox loads this class anew. */
    private static final String SERVING = "stub.backend.serving";

    /** Starts both servers; a later call in another sandbox's class loader takes the ports over. */
    public static synchronized void start() {
        HttpServer[] serving = (HttpServer[]) System.getProperties().get(SERVING);
        if (serving != null && serving[0] == http) {
            return;
        }
        if (serving != null) {
            serving[0].stop(0);
            serving[1].stop(0);
        }
        try {
            store = new Store();
            char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer plain = HttpServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), 80), 0);
            Handler handler = new Handler();
            https.createContext("/", handler);
            plain.createContext("/", handler);
            // a thread per exchange, so that one stalled connection does not hold up the others
            https.setExecutor(Executors.newCachedThreadPool());
            plain.setExecutor(Executors.newCachedThreadPool());
            https.start();
            plain.start();
            http = plain;
            System.getProperties().put(SERVING, new HttpServer[]{plain, https});
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Back to the seed: every order, session, bind, payment and upload made since is dropped. */
    public static synchronized void reset() {
        store = new Store();
    }

    /** The data the server answers from (read it under synchronized (Backend.class) while requests run). */
    public static synchronized Store store() {
        return store;
    }
}
