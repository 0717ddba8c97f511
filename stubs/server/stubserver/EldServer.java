// Stand-in for the app's server, which cannot be had here: a JDK HttpServer on loopback that
// serves the calls of com.ralsarix.eld.api.Api from the sales it keeps (read from records.tsv).
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.EldServer -Dexec.args="8080 stubs/server/records.tsv"
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class EldServer {
    private final Map<String, Map<String, Object>> sales = new ConcurrentHashMap<>();
    private final Map<String, String> saleByImei = new ConcurrentHashMap<>();
    private final HttpServer http;

    public EldServer(int port, Path records) throws IOException {
        for (String line : Files.readAllLines(records)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            List<Map<String, Object>> emiData = new ArrayList<>();
            for (String emi : f[4].split(",")) {
                String[] e = emi.split("\\|");
                emiData.add(Map.of("emiDate", e[0], "amount", Double.parseDouble(e[1]), "status", Integer.parseInt(e[2])));
            }
            sales.put(f[0], new ConcurrentHashMap<>(Map.of("shopName", f[1], "shopPhone", f[2],
                    "locked", Boolean.parseBoolean(f[3]), "emiData", emiData)));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The sale enrolled under this IMEI, or null. */
    public Map<String, Object> device(String imei) {
        String id = imei == null ? null : saleByImei.get(imei);
        return id == null ? null : sales.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        String imei = p.get("imei");
        Map<String, Object> device = device(imei);
        Object reply = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/enroll":
                reply = sales.get(p.getOrDefault("id", ""));
                if (reply != null && imei != null) saleByImei.put(imei, p.get("id"));
                break;
            case "/device":
                reply = device;
                break;
            case "/status":
                if (device != null) device.put("reportedLocked", Boolean.parseBoolean(p.get("locked")));
                reply = Map.of("code", device == null ? 1 : 0);
                break;
            case "/deleteDevice":
                reply = Map.of("code", imei != null && saleByImei.remove(imei) != null ? 0 : 1);
                break;
        }
        byte[] body = new Gson().toJson(reply).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) params.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        EldServer server = new EldServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Serving on http://127.0.0.1:" + server.port() + "/");
    }
}
