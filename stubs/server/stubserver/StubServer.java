/*
 * Stand-in for the recharge company's web service, which cannot be had: an in-memory service on the JDK's
 * HTTP server that does the real work (accounts, tokens, OTPs, wallets, recharges, transfers, DMR, AEPS).
 * It answers on https (443) whatever the host, routing on the path after
 * web-services/mobile-url-go-new/. Each area's endpoints live in their own *Routes class.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String PREFIX = "web-services/mobile-url-go-new/";

    /**
     * One endpoint: returns a String (sent as JSON, or as HTML when it starts with '<'), a byte[] (an image),
     * or an Integer (that HTTP status, with a failure reply).
     */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();

    /** Sets the endpoint at the path and gives the one it replaces. */
    public static Route route(String path, Route route) {
        return ROUTES.put(path, route);
    }

    static {
        CoreRoutes.register();
        RechargeRoutes.register();
        MoneyRoutes.register();
        AepsRoutes.register();
    }

    private final HttpsServer https;

    private StubServer(HttpsServer https) {
        this.https = https;
    }

    /** Starts the service on the given https port with the PKCS12 keystore (password changeit). */
    public static StubServer start(int httpsPort, String keystore) throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::serve);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        return new StubServer(https);
    }

    public void stop() {
        https.stop(0);
    }

    private static void serve(HttpExchange exchange) {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            int at = path.indexOf(PREFIX);
            String key = at < 0 ? path.replaceFirst("^/", "") : path.substring(at + PREFIX.length());
            Route route = ROUTES.get(key);
            Object body;
            int status = 200;
            if (route == null) {
                status = 404;
                body = Reply.fail("Unknown service " + key);
            } else {
                Call call = new Call(exchange, key);
                synchronized (Store.class) {
                    body = route.handle(call);
                }
            }
            if (body instanceof Integer) {
                status = (Integer) body;
                body = Reply.fail("HTTP " + status);
            }
            byte[] bytes;
            String type;
            if (body instanceof byte[]) {
                bytes = (byte[]) body;
                type = key.endsWith(".jpg") ? "image/jpeg" : "image/png";
            } else {
                bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
                type = String.valueOf(body).startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts the service alone: java ... stubserver.StubServer [httpsPort keystore]. */
    public static void main(String[] args) throws Exception {
        int httpsPort = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String keystore = args.length > 1 ? args[1] : "target/stub/keystore.p12";
        start(httpsPort, keystore);
        System.out.println("Stand-in service on https " + httpsPort);
    }
}
