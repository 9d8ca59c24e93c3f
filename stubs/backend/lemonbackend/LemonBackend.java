// Backend replacement: stands in for the app's server (not part of this project). HTTP plumbing:
// localhost server, form/multipart parsing, session cookie, file serving. The calls are in BackendState.
package lemonbackend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start: {@code LemonBackend.start(port)} (0 = a free port) or {@code main [port [dataFile]]};
 * stop: {@link #stop()}. Calls are "POST <base>/<name>.php"; files are under "<base>/files/".
 */
public final class LemonBackend {
    public static final int DEFAULT_PORT = 8089;
    public static final String SESSION_COOKIE = "PHPSESSID";

    private final HttpServer mmServer;
    private final ExecutorService mmExecutor = Executors.newFixedThreadPool(4);
    private final BackendState mmState;
    private final String mmBaseUrl;

    private LemonBackend(int port, Path dataFile) throws IOException {
        mmServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mmBaseUrl = "http://127.0.0.1:" + mmServer.getAddress().getPort() + "/";
        mmState = new BackendState(dataFile, mmBaseUrl);
        mmServer.createContext("/", this::handle);
        mmServer.setExecutor(mmExecutor);
        mmServer.start();
    }

    public static LemonBackend start(int port) throws IOException {
        return new LemonBackend(port, defaultDataFile());
    }

    public static LemonBackend start(int port, Path dataFile) throws IOException {
        return new LemonBackend(port, dataFile);
    }

    /** stubs/backend/backend-data.json below the project root (or -Dlemonbackend.data=...). */
    public static Path defaultDataFile() {
        return Paths.get(System.getProperty("lemonbackend.data", "stubs/backend/backend-data.json"));
    }

    public String baseUrl() { return mmBaseUrl; }

    public BackendState state() { return mmState; }

    public void stop() {
        mmServer.stop(0);
        mmExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LemonBackend backend = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("lemonbackend listening on " + backend.baseUrl() + " (Ctrl+C stops it)");
    }

    /** One parsed request: fields (names compared without case) and uploaded files. */
    public static final class Req {
        public final String name;
        public final String session;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(String name, String session) { this.name = name; this.session = session; }

        public String p(String key) { return fields.get(key.toLowerCase(Locale.ROOT)); }

        public Integer i(String key) {
            Double v = d(key);
            return v == null ? null : v.intValue();
        }

        public Double d(String key) {
            String v = p(key);
            try { return v == null ? null : Double.valueOf(v.trim()); } catch (NumberFormatException e) { return null; }
        }

        public byte[] file(String key) { return files.get(key.toLowerCase(Locale.ROOT)); }
    }

    /** An answer: JSON body, or a file; setCookie is null, a token, or "" to clear the session. */
    public static final class Resp {
        final int code;
        final JsonObject json;
        String setCookie;

        Resp(int code, JsonObject json) { this.code = code; this.json = json; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data = mmState.file(path.substring("/files/".length()));
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), ex.getRequestMethod().equals("HEAD") ? null : data);
                }
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".php")) name = name.substring(0, name.length() - 4);
            Req req = new Req(name, cookie(ex, SESSION_COOKIE));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) parseForm(query, req);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req);
            }
            Resp resp = mmState.call(req);
            if (resp.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", resp.setCookie.isEmpty()
                        ? SESSION_COOKIE + "=deleted; Path=/; Max-Age=0"
                        : SESSION_COOKIE + "=" + resp.setCookie + "; Path=/; HttpOnly");
            }
            send(ex, resp.code, "application/json; charset=utf-8", resp.json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data == null ? -1 : data.length);
        if (data != null) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String c : header.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static void parseForm(String s, Req req) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            req.fields.put(k.toLowerCase(Locale.ROOT), v);
        }
    }

    /** Splits a multipart body at the boundary; parts with a filename are files, the rest fields. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = next - 2; // CRLF before the boundary
            String name = attr(headers, "name");
            if (name != null) {
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
                if (attr(headers, "filename") != null) req.files.put(name.toLowerCase(Locale.ROOT), data);
                else req.fields.put(name.toLowerCase(Locale.ROOT), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".zip")) return "application/zip";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".avi")) return "video/x-msvideo";
        return "application/octet-stream";
    }
}
