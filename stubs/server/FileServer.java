// Stand-in for the app's remote static file host: serves the example data in stubs/server/data.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the app's remote static file host (the JSON config, templates, topics, sticker
 * groups, house ad and images that the app reads at ApiUrls.baseUrl). Serves the files under
 * stubs/server/data with GET on port 8321, or on the port given as the first argument.
 * Usage: java server.FileServer [port]
 */
public class FileServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8321;
        File root = new File("stubs/server/data");
        HttpServer server = start(port, root);
        System.out.println("Serving " + root.getAbsolutePath() + " on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving root on port (0 picks a free one); stop it with server.stop(0). */
    public static HttpServer start(int port, File root) throws IOException {
        String base = root.getCanonicalPath() + File.separator;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.getCanonicalPath().startsWith(base) && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            String name = file.getName();
            exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
                    : name.endsWith(".json") ? "application/json"
                    : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
