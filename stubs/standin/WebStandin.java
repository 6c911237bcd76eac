// A plain stand-in for the maker's web services (the https and http hosts that the app's code names).
// Not the real services: an HTTP proxy on 127.0.0.1 that the app's JVM reaches through its proxy
// settings (http.proxyHost / https.proxyHost), ending TLS itself with a certificate made by keytool at
// build time (android-res.sh, target/standin/), and answering each request from its own parameters and
// the data files beside this class. A path that no route names gets 404, as an absent service would.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class WebStandin {

    /** Answers one request. */
    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    private static final Map<String, Route> PATHS = new ConcurrentHashMap<>();
    private static final Map<String, Route> PREFIXES = new ConcurrentHashMap<>();
    private static final Map<String, Route> ACTS = new ConcurrentHashMap<>();
    private static ServerSocket server;

    private WebStandin() {
    }

    /** A route for one path (any host), e.g. "/api/situs/search". */
    public static void on(String path, Route route) {
        PATHS.put(path, route);
    }

    /** A route for every path under a prefix, e.g. "/legal/". The longest prefix wins. */
    public static void onPrefix(String prefix, Route route) {
        PREFIXES.put(prefix, route);
    }

    /** A route for the services that are told apart by their act parameter ("/api/?act=voiceList"). */
    public static void onAct(String act, Route route) {
        ACTS.put(act, route);
    }

    /**
     * Starts the stand-in once per JVM (class loader) and points the JVM's proxy settings at it,
     * again on each call: a test sandbox of its own has its own stand-in and routes' state.
     * The trust store holding its certificate is set too, unless the JVM was started with one.
     */
    public static synchronized void start() {
        if (server != null) {
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
            }
            return;
        }
        try {
            WeatherRoutes.register();
            AlmanacRoutes.register();
            AccountRoutes.register();
            ContentRoutes.register();
            AppRoutes.register();
            File dir = new File(System.getProperty("standin.dir", "target/standin"));
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(new File(dir, "server.jks"))) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "web-standin");
                t.setDaemon(true);
                return t;
            });
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        pool.execute(() -> serve(s, tls));
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "web-standin-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            String port = String.valueOf(server.getLocalPort());
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.jks").getAbsolutePath());
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            }
        } catch (Exception e) {
            throw new IllegalStateException("web stand-in did not start", e);
        }
    }

    /** A data file beside this class (stubs/standin/&lt;name&gt;), parsed as JSON. */
    public static JsonElement data(String name) {
        try (InputStream in = WebStandin.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static void serve(Socket socket, SSLContext tls) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] first = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(first[0])) {
                String host = first[1].substring(0, first[1].lastIndexOf(':'));
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
                secure.setUseClientMode(false);
                InputStream sin = secure.getInputStream();
                String inner = readLine(sin);
                if (inner == null || inner.isEmpty()) {
                    return;
                }
                String[] req = inner.split(" ");
                Map<String, String> innerHeaders = readHeaders(sin);
                handle(req[0], "https://" + host + target(inner), innerHeaders, sin, secure.getOutputStream());
                secure.close();
            } else {
                handle(first[0], target(line), headers, in, s.getOutputStream());
            }
        } catch (Exception e) {
            // the client went away: nothing to answer
        }
    }

    /** The target of a request line; the app sends some query values unencoded, spaces included. */
    private static String target(String requestLine) {
        int end = requestLine.lastIndexOf(" HTTP/");
        return requestLine.substring(requestLine.indexOf(' ') + 1, end > 0 ? end : requestLine.length());
    }

    private static void handle(String method, String target, Map<String, String> headers, InputStream in,
                               OutputStream out) throws IOException {
        byte[] body = readBody(in, headers);
        Reply reply;
        try {
            URI uri = new URI(target.replace(" ", "%20").replace("[", "%5B").replace("]", "%5D"));
            String host = uri.getHost() != null ? uri.getHost() : headers.getOrDefault("host", "");
            Call call = new Call(method, host, uri.getRawPath() == null ? "/" : uri.getRawPath(),
                    uri.getRawQuery(), headers, body);
            Route route = find(call);
            reply = route == null ? Reply.notFound() : route.answer(call);
            if (reply == null) {
                reply = Reply.notFound();
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        // Every status other than 200 goes out with the reason phrase "Error", so a 206 or a 404
        // reads "Error" here, where an ordinary HTTP server sends the phrase that matches the code
        // (such as "Not Found"); clients that show or check the response message see this text.
        String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + reply.contentType + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n";
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            head += header.getKey() + ": " + header.getValue() + "\r\n";
        }
        // Each connection carries exactly one request and the reply always closes it, unlike
        // HTTP/1.1, where connections stay open by default; a client that reuses a socket has to
        // reconnect for every call.
        head += "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method)) {
            out.write(reply.body);
        }
        out.flush();
    }

    private static Route find(Call call) {
        Route route = PATHS.get(call.path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String prefix : PREFIXES.keySet()) {
            if (call.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            return PREFIXES.get(best);
        }
        String act = call.query.get("act");
        return act == null ? null : ACTS.get(act);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            readHeaders(in);
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    /** One request as the app sent it. */
    public static final class Call {
        public final String method;
        public final String host;
        /** The path, still percent-encoded as sent, without the query. */
        public final String path;
        /** Query parameters, decoded. */
        public final Map<String, String> query;
        /** Fields of a form body (application/x-www-form-urlencoded), decoded. */
        public final Map<String, String> form;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;

        Call(String method, String host, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = decodeForm(rawQuery);
            this.headers = headers;
            this.body = body;
            String type = headers.getOrDefault("content-type", "");
            this.form = type.startsWith("application/x-www-form-urlencoded")
                    ? decodeForm(bodyText()) : new LinkedHashMap<>();
        }

        /** A parameter from the query, else from the form body, else a top-level field of a JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            JsonObject json = bodyJson();
            return json != null && json.has(name) && !json.get(name).isJsonNull()
                    ? (json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString())
                    : null;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object, or null when it is not one. */
        public JsonObject bodyJson() {
            try {
                JsonElement json = JsonParser.parseString(bodyText());
                return json.isJsonObject() ? json.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static Map<String, String> decodeForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (Exception e) {
                    map.put(key, value);
                }
            }
            return map;
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Further response headers (e.g. a service's ResultCode, the Content-Range of a 206). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(JsonElement json) {
            return json(json.toString());
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        /** The services' usual answer: {"code":0,"reqid":…,"result":result}. */
        public static Reply ok(JsonElement result) {
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("reqid", Long.toHexString(System.nanoTime()));
            body.add("result", result);
            return json(body);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
