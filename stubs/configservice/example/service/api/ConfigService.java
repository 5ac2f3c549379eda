// Stand-in for the config service at api.service.example (a game's server, which does not run
// here): a small HTTP server on 127.0.0.1 that answers GET /config/index/app/<name> with the
// config JSON it holds for that name, and 404 for a name it does not know. The configs are data:
// the files <name>.json of a folder, and whatever its caller puts into configs. The app's URL
// stays as written; the JVM's proxy settings (http.proxyHost, http.proxyPort) point it here.
package example.service.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigService {
    private static final String PATH = "/config/index/app/";

    public final Map<String, String> configs = new ConcurrentHashMap<String, String>();
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public ConfigService(File configFolder) throws IOException {
        File[] files = configFolder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".json")) {
                String name = file.getName().substring(0, file.getName().length() - 5);
                configs.put(name, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                String path = exchange.getRequestURI().getPath();
                String config = path.startsWith(PATH) ? configs.get(path.substring(PATH.length())) : null;
                byte[] body = (config == null ? "{\"error\":\"unknown app\"}" : config).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(config == null ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Routes the JVM's plain HTTP requests, to any host, through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }
}
