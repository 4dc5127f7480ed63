// Stand-in for the app's server, which cannot be had: a small working replacement on this machine,
// written from the contract the client code implies (../shared/API.md). It checks each request's
// XAuth signature with the secret it shares with the app, keeps sessions, users, progress and forum
// posts in memory, serves the course of a data file and plain placeholder images.
//
// Start it alone:  mvn -q test-compile exec:java@server   (tests start it in-process)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StandInServer {

    /** The fixed host string XAuth signs, whatever api_url says. */
    static final String SIGNED_HOST = "https://api.service.example/";
    static final String ALLOWED = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.~";

    private final HttpServer http;
    final Backend backend;
    private final String secret;

    public StandInServer(int port, String secret, Backend backend) throws IOException {
        this.secret = secret;
        this.backend = backend;
        backend.imageBase = "http://localhost:" + port + "/";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/api/", this::api);
        http.createContext("/avatars/", exchange -> image(exchange, backend.avatar(lastSegment(exchange)), new Color(0x7B1FA2)));
        http.createContext("/modules/", exchange -> image(exchange, null,
                lastSegment(exchange).contains("_disabled") ? new Color(0x9E9E9E) : new Color(0x43A047)));
        // Each picture its own light colour, with its name on it, so image quizzes can be told apart.
        http.createContext("/images/", exchange -> {
            String name = lastSegment(exchange);
            send(exchange, "image/png", placeholder(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.4f, 1f),
                    320, 200, new String[]{name}));
        });
        http.createContext("/achievements/", exchange -> image(exchange, null, new Color(0xFB8C00)));
        // The activation mail's link (printed by ChangeEmail): opening it activates the account.
        http.createContext("/activate/", exchange -> send(exchange, "text/plain; charset=utf-8",
                (backend.activate(lastSegment(exchange)) ? "Account activated." : "Unknown activation link.")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** A server on the port of @string/api_url with the shared @string/secret, as the app is built. */
    public static StandInServer forApp(Backend backend) throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        int port = URI.create(stringResource(strings, "api_url")).getPort();
        return new StandInServer(port, stringResource(strings, "secret"), backend);
    }

    private static String stringResource(String strings, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(strings);
        if (!m.find())
            throw new IllegalStateException("no string " + name);
        return m.group(1);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException, JSONException {
        StandInServer server = forApp(new Backend(System.getProperty("standin.course", "course"),
                Boolean.getBoolean("standin.launchPopups"))).start();
        System.out.println("Stand-in server listening on " + server.http.getAddress());
    }

    private void api(HttpExchange exchange) throws IOException {
        String method = lastSegment(exchange);
        byte[] body = readAll(exchange.getRequestBody());
        JSONObject reply;
        try {
            Map<String, String> auth = parseHeader(exchange.getRequestHeaders().getFirst("Authorization"));
            if (!signatureMatches(method, auth, body)) {
                reply = Backend.error(Backend.AUTHENTICATION_FAILED, "AuthenticationFailed", 0);
            } else if (method.equals("UpdateAvatar")) {
                reply = backend.updateAvatar(auth.get("SessionID"), body);
            } else if (method.equals("DownloadCertificate")) {
                byte[] png = backend.certificate(auth.get("SessionID"));
                if (png != null) {
                    send(exchange, "image/png", png);
                    return;
                }
                reply = Backend.error(Backend.USER_REQUIRED, "UserRequired", 0);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                reply = backend.handle(method, auth.get("SessionID"), new JSONObject(text.isEmpty() ? "{}" : text));
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            reply = Backend.error(Backend.ARGUMENT_MISSING, "ArgumentMissing", 0);
        }
        System.out.println("stand-in: " + method + " -> " + reply.toString().length() + " chars"
                + (reply.has("error") ? " " + reply.opt("error") : ""));
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Recomputes XAuth's signature over the method, the sorted header fields and the body. */
    boolean signatureMatches(String method, Map<String, String> auth, byte[] body) {
        String signature = auth.get("Signature");
        if (signature == null)
            return false;
        TreeMap<String, String> signed = new TreeMap<>();
        for (String key : new String[]{"ClientID", "DeviceID", "Nonce", "SessionID", "Timestamp"}) {
            if (auth.containsKey(key))
                signed.put(key, auth.get(key));
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (query.length() > 0)
                query.append('&');
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String base = "POST&" + encode(SIGNED_HOST + method) + "&" + encode(query.toString()) + "&";
        return hmacSha1(encode(secret), base.getBytes(StandardCharsets.UTF_8), body).equals(signature.trim());
    }

    /** HmacSHA1 of the parts, one after another, under the key; in Base64 with no line break. */
    static String hmacSha1(String key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            for (byte[] part : parts)
                mac.update(part);
            return Base64.getEncoder().encodeToString(mac.doFinal());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (ALLOWED.indexOf(c) >= 0)
                out.append(c);
            else
                out.append('%').append(String.format("%02X", (int) c));
        }
        return out.toString();
    }

    static Map<String, String> parseHeader(String header) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (header == null)
            return fields;
        for (String pair : header.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private void image(HttpExchange exchange, byte[] stored, Color color) throws IOException {
        if (stored != null) {
            send(exchange, "image/jpeg", stored);
            return;
        }
        send(exchange, "image/png", placeholder(color, 96, 96, null));
    }

    /** A plain one-colour PNG, with lines of text on it when given. */
    static byte[] placeholder(Color color, int width, int height, String[] lines) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        if (lines != null) {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            for (int i = 0; i < lines.length; i++)
                g.drawString(lines[i], 40, 80 + i * 60);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
