/*
 * Stand-in for the app's platform server, which can't be had here: a JDK HTTP server on 127.0.0.1.
 * - GET /files/<name> serves <root>/files/<name> (openDownloadLine downloads), 404 when absent;
 * - a multipart/form-data POST stores each file part under <root><path>/ (nativeDoUpload's files,
 *   the Recorder's "zipFile") and answers {"successful":true,"fields":{..},"files":[..]};
 * - any other request is echoed back as JSON: method, path, query, body, headers, cookie
 *   (RequestApp.doRequest).
 * Tests and runs start it; the app reaches it only through a setting or a URL the page passes.
 */
package platformserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern DISPOSITION_NAME = Pattern.compile(" name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final File root;

    public PlatformServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getRoot() {
        return root;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
            File file = new File(root, path);
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JSONObject answer = new JSONObject();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            storeParts(path, contentType, body, answer);
            answer.put("successful", true);
        } else {
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
            }
            answer.put("method", exchange.getRequestMethod());
            answer.put("path", path);
            answer.put("query", exchange.getRequestURI().getRawQuery());
            answer.put("body", new String(body, StandardCharsets.UTF_8));
            answer.put("headers", headers);
            answer.put("cookie", headers.getString("cookie"));
        }
        reply(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a multipart body; a part with a file name is written to disk, the others are fields. */
    private void storeParts(String path, String contentType, byte[] body, JSONObject answer) throws IOException {
        Matcher boundary = BOUNDARY.matcher(contentType);
        boundary.find();
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JSONObject fields = new JSONObject();
        JSONArray files = new JSONArray();
        File dir = new File(root, path);
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            Matcher name = DISPOSITION_NAME.matcher(headers);
            Matcher fileName = DISPOSITION_FILE.matcher(headers);
            if (fileName.find()) {
                dir.mkdirs();
                Files.write(new File(dir, fileName.group(1)).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                files.add(fileName.group(1));
            } else if (name.find()) {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        answer.put("fields", fields);
        answer.put("files", files);
    }

    private static void reply(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: PlatformServer [port] [root dir]; runs until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File root = new File(args.length > 1 ? args[1] : "target/platform-server");
        root.mkdirs();
        System.out.println("platform server stand-in at " + new PlatformServer(port, root).getBaseUrl() + ", root " + root);
    }
}
