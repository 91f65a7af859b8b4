package valtavan.bjg.musicbeatmakersongmaker.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server, which can't be had: serves the files of one folder
 * (stubs/content) over HTTP on 127.0.0.1, a missing file as 404. The tests and the launcher start
 * it on the port that the app's URL strings name.
 */
public class VALTAVAN_ContentServer {

    public static final int PORT = 18765;

    private final HttpServer mServer;

    private VALTAVAN_ContentServer(HttpServer server) {
        mServer = server;
    }

    public static VALTAVAN_ContentServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length());
                    OutputStream body = exchange.getResponseBody();
                    Files.copy(file.toPath(), body);
                    body.close();
                }
                exchange.close();
            }
        });
        server.start();
        return new VALTAVAN_ContentServer(server);
    }

    public void stop() {
        mServer.stop(0);
    }
}
