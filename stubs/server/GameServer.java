// The game server's stand-in: a plain HTTPS server on this machine that lets the client run.
// It undoes and applies the client's XOR fold, reads <Data><PageName>…</PageName>…</Data> and hands the
// action to Actions, which answers from the in-memory GameState; a form post of callParams (the JSON form of
// a call) goes to JsonActions.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

    private static final String STORE_PASS = "standin";
    private static SSLContext sslContext;

    private final HttpsServer http;
    private final GameState state = new GameState();
    private final Actions actions = new Actions(state);
    private final JsonActions json = new JsonActions(state, actions);

    private GameServer(HttpsServer http) {
        this.http = http;
    }

    /** Starts a server on localhost at the given port (0 picks a free one). */
    public static GameServer start(int port) throws Exception {
        HttpsServer http = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        GameServer server = new GameServer(http);
        http.createContext("/", server::handle);
        server.state.address = "https://localhost:" + server.getPort() + "/";
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The package names that the player's client reported as cheat tools (gw_loggame.aspx), or null. */
    public List<String> reportedPackages(String gangId) {
        synchronized (actions) {
            GameState.Player p = state.byId(gangId);
            return p == null ? null : new ArrayList<String>(p.reportedPackages);
        }
    }

    /**
     * The client's XOR fold (ConnectionManager.encreptParameters/decreptParameters): every char is XOR-ed
     * with every char of the key. XOR is its own inverse, so the same call folds and unfolds.
     */
    public static String fold(String text, String key) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            for (int j = 0; j < key.length(); j++)
                c ^= key.charAt(j);
            out.append(c);
        }
        return out.toString();
    }

    /** The traffic key: the client's CoreConstants.CHABI when the app is on the class path, else "". */
    private static String key() {
        try {
            Object chabi = Class.forName("com.melviren.roleplayinggame.utils.CoreConstants")
                    .getField("CHABI").get(null);
            return chabi == null ? "" : (String) chabi;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Reads the client's envelope <Data><PageName>a</PageName><k>v</k>…</Data> into an ordered map
     * (PageName included). Values are not escaped by the client, so each value runs to its own closing tag.
     */
    private static Map<String, String> readData(String body) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        int at = body.indexOf("<Data>");
        if (at < 0)
            return params;
        at += "<Data>".length();
        while (at < body.length() && body.charAt(at) == '<' && !body.startsWith("</Data>", at)) {
            int nameEnd = body.indexOf('>', at);
            if (nameEnd < 0)
                break;
            String name = body.substring(at + 1, nameEnd);
            int close = body.indexOf("</" + name + ">", nameEnd + 1);
            if (close < 0)
                break;
            params.put(name, body.substring(nameEnd + 1, close));
            at = close + name.length() + 3;
        }
        return params;
    }

    /** The callParams field of a form post (k=v&…, URL-encoded values), or null when the body is not one. */
    private static String callParams(String body) throws IOException {
        for (String pair : body.split("&"))
            if (pair.startsWith("callParams="))
                return URLDecoder.decode(pair.substring("callParams=".length()), "UTF-8");
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/" + Actions.LIKE_PAGE)) { // a plain page, unfolded
            byte[] page = "<html><body><h1>Like the game</h1><p>The game's page on this server.</p></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            return;
        }
        String key = key();
        String body = readAll(exchange.getRequestBody());
        String callParams = callParams(body);
        String reply;
        try {
            Map<String, String> params = callParams != null ? JsonActions.callParams(fold(callParams, key))
                    : readData(fold(body, key));
            String action = params.remove("PageName");
            if (action == null || action.isEmpty()) // a page called by its address (the offer wall)
                action = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            synchronized (actions) {
                reply = callParams != null ? json.answer(action, params)
                        : actions.answer(action == null ? "" : action, params);
            }
        } catch (Exception e) {
            String why = "server error: " + e;
            reply = callParams != null ? JsonActions.failure(why) : Actions.failure(why);
        }
        byte[] bytes = fold(reply, key).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                callParams != null ? "application/json; charset=utf-8" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0)
            buffer.write(chunk, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A self-signed key for localhost, made once by the JDK's keytool into a PKCS12 file in the temporary
     * folder and kept there, so that later runs and other devices on this machine meet the same certificate.
     */
    private static KeyStore keys() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "standin-server.p12");
        if (!store.exists()) {
            File made = File.createTempFile("standin", ".p12");
            made.delete();
            try {
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-storetype", "PKCS12",
                        "-keystore", made.getPath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                        .redirectErrorStream(true).start();
                readAll(p.getInputStream());
                if (p.waitFor() != 0)
                    throw new IOException("keytool failed");
                Files.createLink(store.toPath(), made.toPath()); // fails when another process was first
            } catch (FileAlreadyExistsException e) {
                // that process's key is the one kept
            } finally {
                made.delete();
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(store);
        try {
            keys.load(in, STORE_PASS.toCharArray());
        } finally {
            in.close();
        }
        return keys;
    }

    /** This process trusts the stand-in's certificate, as a phone trusts the real server's. */
    public static synchronized void trustCertificate() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", keys().getCertificate("server"));
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try {
            trust.store(out, STORE_PASS.toCharArray());
        } finally {
            out.close();
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
    }

    private static synchronized SSLContext sslContext() throws Exception {
        if (sslContext != null)
            return sslContext;
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys(), STORE_PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        trustCertificate();
        sslContext = context;
        return context;
    }
}
