/*
 * Stand-in for the game's log server, which can't be had here: it listens on 127.0.0.1 at the
 * port given on its command line, prints the body of each request posted to it and answers 200.
 * Start it with: java -cp target/classes logserver.LogServer 8080
 * and point the library at it from Unity with SetFOBISURL("http://127.0.0.1:8080/log").
 */
package logserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class LogServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), System.out::println);
        System.out.println("log server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and hands each posted body on. */
    public static HttpServer start(int port, Consumer<String> bodies) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            bodies.accept(body);
        });
        server.start();
        return server;
    }
}
