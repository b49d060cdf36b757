/*
 * Stand-in for the app's REST backend, which can't be had here: a plain HTTP server on this machine
 * (the JDK's HttpServer) that answers each request from a data folder and keeps every request it got.
 * A request "METHOD /a/b" is answered with the file <data>/METHOD/a/b.json (or, for a path with a
 * query, <data>/METHOD/a/b?query.json when that file exists); with no file it answers 404. A file
 * named with a status before ".json", such as <data>/POST/a/b.400.json, is answered with that status.
 * start() points the app at it through the settings tortalor.api.baseUrl (config.ApiConfig) and
 * tortalor.ifsc.baseUrl (the IFSC lookup, answered from <data>/GET/ifsc/).
 * One server serves the whole JVM: its state lives in System properties, so that every class loader
 * (Robolectric gives each sandbox its own) reaches the same server and the same request log.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStandIn {

    public static final String BASE_URL_SETTING = "tortalor.api.baseUrl";
    private static final String SERVER = "backend.standin.server";
    private static final String DATA = "backend.standin.data";
    private static final String REQUESTS = "backend.standin.requests";

    private BackendStandIn() {
    }

    /** Starts the server once per JVM (or reuses it), serving the given data folder. */
    public static synchronized String start(File dataFolder) throws IOException {
        Properties properties = System.getProperties();
        properties.put(DATA, dataFolder.getAbsolutePath());
        if (!properties.containsKey(SERVER)) {
            properties.put(REQUESTS, Collections.synchronizedList(new ArrayList<Map<String, String>>()));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BackendStandIn::answer);
            server.start();
            properties.put(SERVER, server);
            System.setProperty(BASE_URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            System.setProperty("tortalor.ifsc.baseUrl", System.getProperty(BASE_URL_SETTING) + "ifsc/");
        }
        return System.getProperty(BASE_URL_SETTING);
    }

    /** Every request the server got, oldest first: method, path, query, body and each header (lower case). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests() {
        return (List<Map<String, String>>) System.getProperties().get(REQUESTS);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> request = new LinkedHashMap<>();
        request.put("method", method);
        request.put("path", path);
        request.put("query", query == null ? "" : query);
        request.put("body", new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
        }
        requests().add(request);

        File data = new File(System.getProperty(DATA), method);
        String relative = path.replaceAll("^/+|/+$", "");
        File file = dataFile(data, relative + "?" + query);
        if (query == null || file == null) {
            file = dataFile(data, relative);
        }
        byte[] body = file != null ? Files.readAllBytes(file.toPath()) : "{}".getBytes(StandardCharsets.UTF_8);
        Matcher status = Pattern.compile("\\.(\\d{3})\\.json$").matcher(file != null ? file.getName() : "");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(file == null ? 404 : status.find() ? Integer.parseInt(status.group(1)) : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The file NAME.json or NAME.<status>.json in the data folder, or null when there is none. */
    private static File dataFile(File data, String name) {
        File base = new File(data, name);
        File[] files = base.getParentFile().listFiles((folder, each) -> each.equals(base.getName() + ".json")
                || each.matches(Pattern.quote(base.getName()) + "\\.\\d{3}\\.json"));
        return files == null || files.length == 0 ? null : files[0];
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
