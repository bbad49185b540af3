package com.belmerix.launcher3;

import com.belmerix.launcher3.network.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A test's own server on 127.0.0.1:0: answers each path ("/host/path", the form ServerUrls gives)
 * with the JSON given, 404 otherwise, counts the requests per path, and points launcher.server at
 * itself until closed.
 */
public final class LoopbackServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, String> queries = new ConcurrentHashMap<>();

    public LoopbackServer(Map<String, String> answers) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            queries.put(path, String.valueOf(exchange.getRequestURI().getQuery()));
            String body = answers.get(path);
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /** The query string of the last request to the path. */
    public String query(String path) {
        return queries.get(path);
    }

    @Override
    public void close() {
        System.clearProperty(ServerUrls.PROPERTY);
        server.stop(0);
    }
}
