/*
 * Stand-in for the three station feeds (CityBik's API, the Madrid and the Valencia feeds), which
 * cannot be reached here. The app's JVM is pointed at it with the http.proxyHost and
 * http.proxyPort system properties; each proxied GET is answered with the file
 * <data folder>/<host><path>.json (a trailing slash of the path dropped), or 404 when there is
 * none.
 *
 * Run: java stubs/feeds/FeedServer.java <port> <data folder>
 */
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {

    public static HttpServer start(int port, final File dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
                String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
                File feed = new File(dataFolder, host + path + ".json");
                if (!"GET".equals(exchange.getRequestMethod()) || !feed.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(feed.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Feed stand-in listening on 127.0.0.1:" + args[0] + ", serving " + args[1]);
    }
}
