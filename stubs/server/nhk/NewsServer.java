/*
 * Stand-in for the NHK news server, which can't be reached here; used by the tests and the start
 * command, not by the app. It serves the files of a folder (stubs/nhk: the news list, article
 * pages and an image) by request path over HTTP on a free loopback port, and anything else as a
 * 404. The app keeps its own http://www3.nhk.or.jp/... URLs: the JVM's standard proxy settings are
 * pointed at this server, which then sees each request's path.
 */
package nhk;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class NewsServer implements AutoCloseable {
    public static final File DATA = new File("stubs/nhk");
    private final HttpServer server;

    public NewsServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path);
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=UTF-8"
                        : path.endsWith(".json") ? "application/json; charset=UTF-8" : "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
