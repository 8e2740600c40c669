/*
 * Stand-in for the app's shop server: one small HTTP and HTTPS server on loopback ports that answers
 * the endpoints the app calls, with in-memory state. Records that other programs create (consumers,
 * venues, messages, orders...) come from a JSON file named at its start. The app keeps its fixed
 * addresses; the JVM's proxy settings bring them here: http.proxyHost/http.proxyPort (HttpURLConnection
 * to http: URLs) at the HTTP port, and socksProxyHost/socksProxyPort (https: URLs, and plain sockets as
 * Apache's HttpClient opens) at the SOCKS port, which hands a connection for port 443 to the HTTPS port
 * and any other to the HTTP port. The shop's calls and pages are answered over HTTPS only; uploaded
 * files over both. HTTPS uses a certificate for the app's addresses that keytool makes
 * once per JVM ({@link #keyStore()}); the app's JVM trusts it through javax.net.ssl.trustStore.
 *
 * Replies follow the app's RespVo: {"status":1,"msg":"","res":{"res_code":1,"res_msg":""},"data":...}.
 * status 0: the request was refused (no valid token); res_code 0: the call failed, res_msg says why.
 */
package stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

    /** A call's failure: sent as res_code 0 with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** An uploaded file. */
    public static class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** One call: its form fields, its files, and the merchant its token names (null without one). */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
        public Merchant merchant;

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public String need(String key, String msg) {
            String v = get(key).trim();
            if (v.isEmpty()) {
                throw new Fail(msg);
            }
            return v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public interface Api {
        JsonElement call(Req req);
    }

    /** A registered merchant. profile holds the fields the app reads (snake_case). */
    public static class Merchant {
        public final String id;
        public final String phone;
        String pwd;
        String token;
        public final JsonObject profile = new JsonObject();
        /** A purchase is accepted only when this is set; nothing in the server sets it. */
        public boolean paid;
        /** The records the merchant has listed ("kind/id"), for the message centre's counts. */
        final Set<String> listed = new HashSet<String>();

        Merchant(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private final Map<String, Api> apis = new HashMap<String, Api>();
    private final Map<String, Api> openApis = new HashMap<String, Api>();
    private final Map<String, String> pages = new HashMap<String, String>();
    final Map<String, Merchant> merchantsByPhone = new LinkedHashMap<String, Merchant>();
    private final Map<String, Merchant> merchantsByToken = new HashMap<String, Merchant>();
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final Map<String, String> sms = new HashMap<String, String>();
    private final JsonObject seed;
    private final Random random = new Random();
    private int nextId = 1;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket socks;
    /** The password of {@link #keyStore()}. */
    public static final String STORE_PASSWORD = "stand-in";
    private static File keyStore;

    /** seedFile: the start data, a JSON object of record arrays by kind (null: none). */
    public ShopServer(File seedFile) throws IOException {
        this.seed = seedFile == null ? new JsonObject()
                : JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        new AccountApi(this);
        new MsgApi(this);
        new ProfileApi(this);
        new StaffApi(this);
        new ClubsApi(this);
        new WalletApi(this);
        new GoodsApi(this);
    }

    /** Registers an endpoint that needs a valid token. */
    public void api(String path, Api api) {
        apis.put(path, api);
    }

    /** Registers an endpoint that works without a token. */
    public void openApi(String path, Api api) {
        openApis.put(path, api);
    }

    /** Registers a web page the app opens in a WebView. */
    public void page(String path, String html) {
        pages.put(path, html);
    }

    /** The records of one kind, from the start data and what calls added (kept, shared by all endpoints). */
    public synchronized JsonArray seed(String kind) {
        JsonElement e = seed.get(kind);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            seed.add(kind, e);
        }
        return e.getAsJsonArray();
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public synchronized Merchant merchant(String phone) {
        return merchantsByPhone.get(phone);
    }

    synchronized Merchant addMerchant(String phone, String pwd) {
        Merchant m = new Merchant(newId(), phone);
        m.pwd = pwd;
        merchantsByPhone.put(phone, m);
        return m;
    }

    synchronized String newToken(Merchant m) {
        merchantsByToken.remove(m.token);
        m.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        merchantsByToken.put(m.token, m);
        return m.token;
    }

    /** Sends a verification code to a phone (kept as that phone's last text message). */
    synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        return code;
    }

    /** The last code texted to a phone: what its owner reads on the phone. */
    public synchronized String codeSentTo(String phone) {
        return sms.get(phone);
    }

    synchronized void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) {
            throw new Fail("验证码错误");
        }
        sms.remove(phone);
    }

    /** Keeps an uploaded file and returns the relative URL it is served at. */
    public synchronized String store(Upload upload) {
        String path = "Uploads/" + newId() + "_" + upload.name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put("/" + path, upload);
        return path;
    }

    public static JsonArray page(List<JsonElement> all, Req req) {
        int page = Math.max(1, req.getInt("page", 1));
        int size = Math.max(1, req.getInt("pagesize", 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    public static List<JsonElement> list(JsonArray array) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonElement e : array) {
            out.add(e);
        }
        return out;
    }

    /**
     * The server's key and certificate (PKCS12) for the app's addresses, made by the JDK's keytool
     * once per JVM; also the trust store of an app that reaches this server over HTTPS.
     */
    public static synchronized File keyStore() throws IOException {
        if (keyStore == null) {
            File file = File.createTempFile("shop-server", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=203.0.113.10", "-ext", "SAN=ip:203.0.113.10,ip:203.0.113.1,ip:203.0.113.78",
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            file.deleteOnExit();
            keyStore = file;
        }
        return keyStore;
    }

    /** Starts on loopback ports (0: any free one); returns {http port, socks port}. */
    public int[] start(int port, int socksPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore().toPath())) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        socks = new ServerSocket(socksPort, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!socks.isClosed()) {
                try {
                    Socket client = socks.accept();
                    pool.execute(() -> socks(client, pool));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return new int[]{http.getAddress().getPort(), socks.getLocalPort()};
    }

    public void stop() throws IOException {
        socks.close();
        http.stop(0);
        https.stop(0);
    }

    /** SOCKS 5 without authentication: whatever address is asked for, the HTTPS port answers port 443, the HTTP port any other. */
    private void socks(Socket client, ExecutorService pool) {
        try (Socket c = client; Socket target = new Socket(Proxy.NO_PROXY)) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            in.readUnsignedByte();
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[]{5, 0});
            in.readFully(new byte[3]);
            int type = in.readUnsignedByte();
            in.readFully(new byte[type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()]);
            HttpServer server = in.readUnsignedShort() == 443 ? https : http;
            target.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getAddress().getPort()));
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            pool.execute(() -> pipe(target, c));
            pipe(c, target);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Upload file;
            String html;
            synchronized (this) {
                file = uploads.get(path);
            }
            int shop = path.indexOf("/shop/");
            html = shop < 0 ? null : pages.get(path.substring(shop + 6));
            if (file != null) {
                send(ex, 200, "application/octet-stream", file.bytes);
            } else if (shop >= 0 && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "text/plain", "HTTPS only".getBytes(StandardCharsets.UTF_8));
            } else if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (shop >= 0) {
                JsonObject reply = call(path.substring(shop + 6), parse(ex));
                send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                        (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject call(String path, Req req) {
        Api api = openApis.get(path);
        if (api == null) {
            api = apis.get(path);
            if (api == null) {
                return null;
            }
            synchronized (this) {
                req.merchant = merchantsByToken.get(req.get("token"));
            }
            if (req.merchant == null) {
                return envelope(0, "请先登录", 0, "", JsonNull.INSTANCE);
            }
        }
        try {
            synchronized (this) {
                JsonElement data = api.call(req);
                return envelope(1, "", 1, "成功", data == null ? JsonNull.INSTANCE : data);
            }
        } catch (Fail f) {
            return envelope(1, "", 0, f.getMessage(), JsonNull.INSTANCE);
        }
    }

    private static JsonObject envelope(int status, String msg, int code, String resMsg, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("res_code", code);
        res.addProperty("res_msg", resMsg);
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        out.add("res", res);
        out.add("data", data);
        return out;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void form(String text, Req req) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                if (!req.files.containsKey(name)) {
                    req.files.put(name, new ArrayList<Upload>());
                }
                req.files.get(name).add(new Upload(filename, content));
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server: ShopServer [start-data.json] [http port] [socks port]. */
    public static void main(String[] args) throws IOException {
        int[] ports = new ShopServer(args.length > 0 ? new File(args[0]) : null)
                .start(args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("shop server on 127.0.0.1:" + ports[0] + ", socks on 127.0.0.1:" + ports[1]
                + " (start the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + ports[0]
                + " -DsocksProxyHost=127.0.0.1 -DsocksProxyPort=" + ports[1]
                + " -Djavax.net.ssl.trustStore=" + keyStore() + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD + ")");
        synchronized (ShopServer.class) {
            try {
                ShopServer.class.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
