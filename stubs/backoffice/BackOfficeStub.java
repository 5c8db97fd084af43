// Stand-in for the back-office server (HTTP on 127.0.0.1; refuses every licence, prints each request it stores); see README.
// Start: java stubs/backoffice/BackOfficeStub.java <port> stubs/backoffice/data.json
package backoffice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackOfficeStub {
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackOfficeStub(int port, Path data) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        answer("/terminal", "{}");
        answer("/profile", "{\"type\":\"lmb\"}");
        answer("/data", new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        answer("/licence", "{\"fonctionnalites\":[]}");
        answer("/events", "{}");
        server.start();
    }

    private void answer(String path, String answer) {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            if (request.length > 0) {
                String stored = path + " " + new String(request, StandardCharsets.UTF_8);
                received.add(stored);
                System.out.println(stored);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Back-office stand-in on " + new BackOfficeStub(Integer.parseInt(args[0]), Paths.get(args[1])).getUrl());
    }
}
