/*
 * Stand-in for the image server the app uploads to (a zimg-style server at FranchiserConst.Zimg_url),
 * which cannot be had here. POST /upload stores the body and answers
 * {"ret":true,"info":{"md5":"<md5 of the bytes>","size":N}} (ret false for an empty body);
 * GET /<md5> returns the stored bytes. Files of a given folder are served too, by name, honouring
 * "Range: bytes=N-" (the app's update download). Run: java zimg.ZimgServer <port> [folder]
 */
package zimg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZimgServer {
    private final HttpServer server;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final File folder;

    public ZimgServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app's Zimg_url is set to: http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        if (exchange.getRequestMethod().equals("POST") && name.equals("upload")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String answer = "{\"ret\":false}";
            if (body.length > 0) {
                String md5 = md5(body);
                images.put(md5, body);
                answer = "{\"ret\":true,\"info\":{\"md5\":\"" + md5 + "\",\"size\":" + body.length + "}}";
            }
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), 0, -1);
        } else if (images.containsKey(name)) {
            send(exchange, 200, images.get(name), 0, -1);
        } else if (folder != null && !name.isEmpty() && !name.contains("..") && new File(folder, name).isFile()) {
            byte[] data = Files.readAllBytes(new File(folder, name).toPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                send(exchange, 206, data, from, data.length);
            } else {
                send(exchange, 200, data, 0, -1);
            }
        } else {
            send(exchange, 404, new byte[0], 0, -1);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] data, int from, int to) throws IOException {
        byte[] body = to < 0 ? data : Arrays.copyOfRange(data, from, to);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ZimgServer server = new ZimgServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("image server at " + server.url());
    }
}
