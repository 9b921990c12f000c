/* Part of the stand-in web service (see StubServer): one request, its form and query parameters and headers. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    private final HttpExchange exchange;

    Call(HttpExchange exchange, String path) throws IOException {
        this.exchange = exchange;
        this.path = path;
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type == null || type.contains("form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(name, value);
        }
    }

    /** A parameter's value, "" when it was not sent. */
    public String param(String name) {
        return params.getOrDefault(name, "");
    }

    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /**
     * The account whose login key was sent: the "token" parameter (or the named one), or a "Token" header,
     * with or without "Bearer ". Null when the key is unknown.
     */
    public Store.Account account(String... names) {
        String key = "";
        for (String name : names.length == 0 ? new String[]{"token"} : names) {
            if (!param(name).isEmpty()) {
                key = param(name);
                break;
            }
        }
        if (key.isEmpty()) {
            key = header("Token");
        }
        if (key.isEmpty()) {
            key = header("Authorization");
        }
        return Store.byToken(key.replaceFirst("^Bearer\\s+", "").trim());
    }
}
