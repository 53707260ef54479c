/*
 * Stand-in for the app's gateway server (it can't be had here): the HTTP side of Gateway, on the
 * JDK's HTTP server. POST /mpi takes the form fields api, version, appCode, appType, timestamp and
 * data (JSON) and answers {code, msg, data}; POST /ossUpload takes one multipart part "file",
 * stores it and answers its address without the scheme, where GET /files/<name> serves it;
 * GET /images/<name> serves the placeholder images that seed.json names.
 * mobile.login sets the session cookie that the other operations read.
 *   java -cp ... gateway.GatewayServer [port]      (port 0 or none: a free one)
 */
package gateway;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class GatewayServer {

    private static final String SESSION_COOKIE = "SESSION";

    private final Gson mGson = new Gson();
    private volatile Gateway mGateway;
    private final HttpServer mServer;

    private GatewayServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/mpi", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleMpi(exchange);
            }
        });
        mServer.createContext("/ossUpload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleUpload(exchange);
            }
        });
        mServer.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendImage(exchange, mGateway.file(exchange.getRequestURI().getPath().substring("/files/".length())), "image/jpeg");
            }
        });
        mServer.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try (InputStream in = Gateway.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(1))) {
                    sendImage(exchange, in == null ? null : readAll(in), "image/png");
                }
            }
        });
        mGateway = new Gateway(getUrl());
        mServer.start();
    }

    /**
     * Starts a gateway on the loopback address; port 0 takes a free one.
     */
    public static GatewayServer start(int port) throws IOException {
        return new GatewayServer(port);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The base URL the app is pointed at.
     */
    public String getUrl() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    public Gateway gateway() {
        return mGateway;
    }

    /**
     * Starts over from the seed, as a freshly started server would.
     */
    public void reset() {
        mGateway = new Gateway(getUrl());
    }

    public static void main(String[] args) throws IOException {
        GatewayServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Gateway stand-in listening on " + server.getUrl());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendImage(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private static String session(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                        return pair[1];
                    }
                }
            }
        }
        return null;
    }

    private void reply(HttpExchange exchange, Map<String, Object> envelope) throws IOException {
        byte[] body = mGson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handleMpi(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String api = form.get("api");
        Map<String, Object> envelope = mGateway.call(api == null ? "" : api, session(exchange), form.get("data"));
        if (envelope.get("data") instanceof Map && ((Map<?, ?>) envelope.get("data")).containsKey("session")) {
            String token = (String) ((Map<?, ?>) envelope.remove("data")).get("session");
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; Max-Age=604800; HttpOnly");
        }
        reply(exchange, envelope);
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (!mGateway.hasSession(session(exchange))) {
            reply(exchange, mGateway.call("ossUpload", null, null));
            return;
        }
        byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        Map<String, Object> envelope = new HashMap<>();
        if (file == null || file.length == 0) {
            envelope.put("code", Gateway.FAIL);
            envelope.put("msg", "没有上传文件");
        } else {
            String name = UUID.randomUUID() + ".jpg";
            mGateway.putFile(name, file);
            envelope.put("code", Gateway.OK);
            envelope.put("msg", "成功");
            envelope.put("data", exchange.getLocalAddress().getAddress().getHostAddress() + ":" + getPort() + "/files/" + name);
        }
        reply(exchange, envelope);
    }

    /**
     * The bytes of the part named "file" of a multipart/form-data body.
     */
    private static byte[] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = new String(boundary, StandardCharsets.ISO_8859_1);
        int from = 0;
        while ((from = text.indexOf(delimiter, from)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", from);
            int next = text.indexOf("\r\n" + delimiter, from + delimiter.length());
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            if (text.substring(from, headersEnd).contains("name=\"file\"")) {
                byte[] part = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, part, 0, part.length);
                return part;
            }
            from = next + 2;
        }
        return null;
    }
}
