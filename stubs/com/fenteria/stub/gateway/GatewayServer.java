/*
 * Stand-in for the app's own server: the gateway (AppConfig.gatewayUrl / Constants.requesturl),
 * the KTV box server (boxUrl, boxRequestUrl, getBoxUrl()), the shop and pay server (appServerUrl,
 * getShoppingUrl(), doMainurl), the search server (solrUrl, searchMainurl) and the media and lyric
 * file hosts (mediaBaseUrl, lrcurl, mystyleMediaUrl). It listens on 127.0.0.1 (port from the system
 * property mystyle.gateway.port, default 8089), keeps what the app sends in a Store and answers in
 * the JSON envelope the app reads: result, errorCode, errMsg, items.
 *
 * Any URL prefix is accepted: the last two path segments name the call ("userHandler/getUser",
 * "player/checkin", "song/searchV2", "temp/temp.json"), so each base URL may point at
 * http://127.0.0.1:PORT/gateway/, .../box/, .../shop/, .../solr/ or the bare root. Uploaded files
 * are served under /files/ (a token upload also under /upload/<its fileName>). Text messages (SMS codes) it "sends" are kept and can be read at
 * /sms/<phone>.
 */
package com.fenteria.stub.gateway;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GatewayServer {

    /** One call's handler; returns the whole reply object. */
    public interface Route {
        JsonObject handle(Req r);
    }

    /** An error reply: result "fail" with errorCode and errMsg. */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final int OPEN = 0;   // no session check
    static final int READ = 1;   // a sent session key must be valid
    static final int WRITE = 2;  // a valid session key is required

    private static GatewayServer running;

    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Integer> access = new HashMap<>();
    final Store db;
    final File filesDir;
    final long sessionTtlMillis;
    private HttpServer http;
    private ExecutorService pool;
    private int port;

    GatewayServer(File dataFile, File filesDir) {
        this.db = new Store(dataFile);
        this.filesDir = filesDir;
        this.sessionTtlMillis = Long.getLong("mystyle.gateway.sessionTtl", 30L * 24 * 3600) * 1000L;
        new UserRoutes(this).register();
        new CompositionRoutes(this).register();
        new GroupRoutes(this).register();
        new KGodRoutes(this).register();
        new BoxRoutes(this).register();
        new ShopRoutes(this).register();
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts the server on the port of mystyle.gateway.port (default 8089), once per process. */
    public static synchronized GatewayServer start() throws IOException {
        return start(Integer.getInteger("mystyle.gateway.port", 8089));
    }

    public static synchronized GatewayServer start(int port) throws IOException {
        if (running != null) {
            return running;
        }
        String data = System.getProperty("mystyle.gateway.data");
        String files = System.getProperty("mystyle.gateway.files",
                new File(System.getProperty("java.io.tmpdir"), "mystyle-gateway-files").getPath());
        GatewayServer s = new GatewayServer(data == null || data.isEmpty() ? null : new File(data), new File(files));
        s.listen(port);
        running = s;
        return s;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized GatewayServer current() {
        return running;
    }

    private void listen(int p) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        http.createContext("/", this::exchange);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.start();
        port = http.getAddress().getPort();
        db.rebase(baseUrl());
        serveFile("song/tone.wav", tone());
    }

    public int port() {
        return port;
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public Store store() {
        return db;
    }

    public static void main(String[] args) throws Exception {
        GatewayServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("mystyle.gateway.port", 8089));
        System.out.println("gateway stand-in listening on " + s.baseUrl() + "gateway/");
        Runtime.getRuntime().addShutdownHook(new Thread(GatewayServer::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- calls a test may make itself

    /** The last code "sent" by text message to the phone, or null. */
    public String lastSmsCode(String phone) {
        JsonObject o = db.find("sms", "phone", phone);
        List<JsonObject> all = db.where("sms", x -> phone.equals(Store.str(x, "phone")));
        return all.isEmpty() ? (o == null ? null : Store.str(o, "code")) : Store.str(all.get(all.size() - 1), "code");
    }

    /** Ends a session now, as its time running out would. */
    public void expireSession(String key) {
        JsonObject s = db.get("sessions", key);
        if (s != null) {
            s.addProperty("expires", 0L);
            db.save();
        }
    }

    /** Marks a recharge or shop order paid and credits what it bought (a test's own call). */
    public boolean markPaid(String orderId) {
        return ShopRoutes.markPaid(this, orderId);
    }

    /** Commands the box with this id received, oldest first. */
    public java.util.List<JsonObject> boxCommands(String boxId) {
        return BoxRoutes.commands(this, boxId);
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            // a token upload's file under the name the token gave it (WSHeadUrl + fileName)
            if (path.startsWith("/upload/")) {
                JsonObject t = db.find("uploadTokens", "fileName", decode(path.substring("/upload/".length())));
                String url = t == null ? "" : Store.str(t, "url");
                if (!url.isEmpty()) {
                    serveFile(ex, url.substring(url.indexOf("/files/") + "/files/".length()));
                    return;
                }
            }
            if (path.startsWith("/media/lrc/")) {
                String id = path.substring("/media/lrc/".length()).replaceAll("\\.lrc$", "");
                JsonObject song = db.get("songs", decode(id));
                if (song == null || Store.str(song, "lyricText").isEmpty()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain; charset=UTF-8", Store.str(song, "lyricText").getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.startsWith("/sms/")) {
                String phone = path.substring(5);
                JsonObject o = new JsonObject();
                o.addProperty("phone", phone);
                o.addProperty("code", lastSmsCode(phone));
                send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/web/") || path.startsWith("/new/")) {
                String html = "<html><head><title>" + path + "</title></head><body>" + path + "</body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex, path);
            JsonObject reply = dispatch(r);
            send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Routes one request; also usable in process without HTTP. */
    JsonObject dispatch(Req r) {
        Route route = routes.get(r.key);
        if (route == null) {
            return failReply(404, "no such call: " + r.path);
        }
        try {
            int level = access.getOrDefault(r.key, READ);
            if (level != OPEN) {
                String key = r.s("loginsessionkey");
                if (!key.isEmpty()) {
                    JsonObject s = db.get("sessions", key);
                    if (s == null || s.get("expires").getAsLong() < System.currentTimeMillis()) {
                        return failReply(116, "账号过期，请重新登录");
                    }
                    r.sessionPlayer = Store.str(s, "playerId");
                } else if (level == WRITE) {
                    return failReply(116, "请先登录");
                }
            }
            JsonObject reply;
            synchronized (db) {
                reply = route.handle(r);
                db.save();
            }
            return reply;
        } catch (Fail f) {
            return failReply(f.code, f.getMessage());
        }
    }

    static JsonObject failReply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "fail");
        o.addProperty("errorCode", code);
        o.addProperty("errMsg", msg);
        return o;
    }

    /** The call's name: the last two path segments when registered, else the last one. */
    String keyOf(String path) {
        String[] seg = path.replaceAll("/+$", "").split("/");
        if (seg.length >= 2) {
            String two = seg[seg.length - 2] + "/" + seg[seg.length - 1];
            if (routes.containsKey(two)) {
                return two;
            }
        }
        return seg.length == 0 ? "" : seg[seg.length - 1];
    }

    private Req parse(HttpExchange ex, String rawPath) throws IOException {
        String path = decode(rawPath);
        Req r = new Req(path, keyOf(path));
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            parseForm(r, q);
        }
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Multipart.parse(r, ct, body);
        } else if (body.length > 0) {
            parseForm(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void parseForm(Req r, String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(decode(k), decode(v));
        }
    }

    /** URL-decodes; text that is not valid escapes stays as is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request per connection, so a client never reuses a connection the server has dropped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- files

    /** Stores an uploaded file and returns the URL it is served at. */
    String storeFile(String name, byte[] data) {
        String id = db.newId();
        String clean = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        File dir = new File(filesDir, id);
        dir.mkdirs();
        try {
            Files.write(new File(dir, clean).toPath(), data);
        } catch (IOException e) {
            throw new Fail(21, "存储失败");
        }
        return baseUrl() + "files/" + id + "/" + clean;
    }

    /** Writes a file the stand-in serves at rel in the files folder and returns its URL. */
    String serveFile(String rel, byte[] data) {
        File to = new File(filesDir, rel);
        to.getParentFile().mkdirs();
        try {
            // whole or not at all, as another run may be serving it
            File part = File.createTempFile("part", null, to.getParentFile());
            Files.write(part.toPath(), data);
            Files.move(part.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new Fail(21, "存储失败");
        }
        return baseUrl() + "files/" + rel;
    }

    /** The seeded songs' accompaniment (seed.json's files/song/tone.wav): a steady 440 Hz tone, 40 s of the 16-bit WAV the mixer reads, 8000 Hz mono. */
    private static byte[] tone() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 640000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 640000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(640000);
        for (int i = 0; i < 320000; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return b.array();
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(filesDir, decode(rel)).getCanonicalFile();
        if (!f.getPath().startsWith(filesDir.getCanonicalPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getName().toLowerCase(Locale.ROOT);
        String type = n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".lrc") || n.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
        byte[] all = Files.readAllBytes(f.toPath());
        // a Range request ("bytes=from-" or "bytes=from-to", both inclusive) gets 206 and just that range
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            send(ex, 206, type, java.util.Arrays.copyOfRange(all, from, to + 1));
            return;
        }
        send(ex, 200, type, all);
    }
}
