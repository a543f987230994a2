/*
 * Stand-in for the app's backend server (NetworkConstants.SERVER_URL), which can't be had.
 * A small HTTP server on this machine, JDK only. It serves the endpoints the app calls in
 * network/ApiServer.kt and unnamed/LoginApi.kt, plus the APK download named by the version file.
 * State (accounts, SMS codes, tokens, pushes) lives in memory for the life of the process.
 *
 * Run: java stubs/server/BackendServer.java --port 8089 --version-file stubs/server/version.json
 *        --apk-file <path> [--host 127.0.0.1] [--token-ttl 2592000] [--refresh-ttl 7776000]
 *        [--sms-ttl 300] [--push-port 1935]
 *
 * Answers use the ApiResponse envelope {resultCode (1 = success), data, errorCode, errorDesc}.
 * Paths without ignore_tk need a "token" header: HTTP 401 with XLAB-GATEWAY-000004 when it has
 * expired (the app then refreshes and retries once), XLAB-GATEWAY-000003 when it is unknown.
 * The SMS gateway is this process's log: each issued code is printed to stdout.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;

public class BackendServer {
    static final String P = "/xlab_gateway/xlab_remote_camera";
    static final SecureRandom RND = new SecureRandom();

    static class Account { String id, phone = "", nickname = "", customName = "", avatar = "", wxOpenId; }
    static class Session { String accountId, access, refresh; long accessExp, refreshExp; }
    static class SmsCode { String code; long exp; }
    static class Push { String pushId, accountId, phone, pushName, deviceId, deviceModel; }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, Push> pushes = new HashMap<>();
    String host = "127.0.0.1";
    int port = 8089, pushPort = 1935;
    long tokenTtl = 30L * 24 * 3600, refreshTtl = 90L * 24 * 3600, smsTtl = 300;
    Path versionFile, apkFile;

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "--port": s.port = Integer.parseInt(v); break;
                case "--host": s.host = v; break;
                case "--version-file": s.versionFile = Path.of(v); break;
                case "--apk-file": s.apkFile = Path.of(v); break;
                case "--token-ttl": s.tokenTtl = Long.parseLong(v); break;
                case "--refresh-ttl": s.refreshTtl = Long.parseLong(v); break;
                case "--sms-ttl": s.smsTtl = Long.parseLong(v); break;
                case "--push-port": s.pushPort = Integer.parseInt(v); break;
                default: throw new IllegalArgumentException("unknown flag " + args[i]);
            }
        }
        if (s.versionFile == null || s.apkFile == null)
            throw new IllegalArgumentException("--version-file and --apk-file are required");
        HttpServer http = HttpServer.create(new InetSocketAddress(s.host, s.port), 0);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        log("backend stand-in listening on http://" + s.host + ":" + s.port + " (token ttl " + s.tokenTtl + " s)");
    }

    static void log(String msg) { System.out.println(Instant.now() + " " + msg); System.out.flush(); }

    /** Thrown by handlers to answer with an HTTP status and an error envelope. */
    static class ApiError extends Exception {
        final int status; final String code;
        ApiError(int status, String code, String desc) { super(desc); this.status = status; this.code = code; }
    }

    void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        var h = ex.getRequestHeaders();
        log(method + " " + ex.getRequestURI() + " token=" + h.getFirst("token") + " source=" + h.getFirst("source")
                + " deviceId=" + h.getFirst("deviceId") + " versionCode=" + h.getFirst("versionCode")
                + (h.getFirst("Range") != null ? " Range=" + h.getFirst("Range") : "") + (body.isEmpty() ? "" : " body=" + body));
        int status;
        try {
            Map<String, Object> version = readVersion();
            if (path.equals(URI.create(String.valueOf(version.get("pkgUrl"))).getPath())) {
                status = serveApk(ex);
            } else {
                Object data = route(ex, method, path, body, version);
                status = send(ex, 200, envelope(1, data, null, null));
            }
        } catch (ApiError e) {
            status = send(ex, e.status, envelope(0, null, e.code, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            status = send(ex, 500, envelope(0, null, "SERVER_ERROR", String.valueOf(e)));
        }
        log("  -> " + status);
    }

    Object route(HttpExchange ex, String method, String path, String body, Map<String, Object> version) throws Exception {
        Map<String, Object> req = body.isBlank() ? new HashMap<>() : asMap(Json.parse(body));
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        switch (method + " " + path) {
            case "POST " + P + "/ignore_tk/user/v1/send_sms_code.json": return sendSms(req);
            case "POST " + P + "/ignore_tk/user/v1/login_by_sms.json": return loginBySms(req);
            case "GET " + P + "/ignore_tk/user/v1/login_by_wx.json": return loginByWx(query.get("code"));
            case "POST " + P + "/ignore_tk/user/v1/refresh_token.json": return refresh(req);
            case "GET " + P + "/ignore_tk/v1/app/get_normal_latest_version.json":
                return latestVersion(ex.getRequestHeaders().getFirst("versionCode"), query.get("pkgName"), version);
            case "POST " + P + "/user/v1/logout.json": return logout(auth(ex));
            case "POST " + P + "/user/v1/logoff.json": return logoff(auth(ex));
            case "POST " + P + "/v1/live_manage/get_push_url.json": return getPushUrl(auth(ex), req);
            case "POST " + P + "/v1/live_manage/end_push.json":
                return endPush(auth(ex), ex.getRequestHeaders().getFirst("deviceId"), req);
            default: throw new ApiError(404, "NOT_FOUND", "no such endpoint: " + method + " " + path);
        }
    }

    // ---- accounts and tokens ----

    synchronized Object sendSms(Map<String, Object> req) throws ApiError {
        String phone = str(req, "phone"), subType = str(req, "subType");
        if (!phone.matches("\\+?\\d{5,20}")) throw new ApiError(200, "PARAM_ERROR", "Invalid phone number");
        if (subType.isEmpty()) throw new ApiError(200, "PARAM_ERROR", "subType is required");
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", RND.nextInt(1_000_000));
        c.exp = now() + smsTtl * 1000;
        smsCodes.put(phone + "|" + subType, c);
        log("[SMS gateway] to " + phone + " (" + subType + "): your code is " + c.code + " (valid " + smsTtl + " s)");
        return null;
    }

    synchronized Object loginBySms(Map<String, Object> req) throws ApiError {
        String phone = str(req, "phone"), key = phone + "|" + str(req, "subType");
        SmsCode c = smsCodes.get(key);
        if (c == null || c.exp < now() || !c.code.equals(str(req, "smsCode")))
            throw new ApiError(200, "XLAB-XUA-000170", "Wrong or expired verification code");
        smsCodes.remove(key);
        Account a = accounts.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
        if (a == null) { a = newAccount(); a.phone = phone; log("new account " + a.id + " for phone " + phone); }
        return loginAnswer(a);
    }

    // The WeChat side (exchanging the code for the user's openid and profile) is a host that can't
    // be had: any non-empty code is accepted and the same code always maps to the same account.
    synchronized Object loginByWx(String code) throws Exception {
        if (code == null || code.isBlank()) throw new ApiError(200, "PARAM_ERROR", "WeChat code is required");
        byte[] d = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
        String openId = "wx" + HexFormat.of().formatHex(d, 0, 12);
        Account a = accounts.values().stream().filter(x -> openId.equals(x.wxOpenId)).findFirst().orElse(null);
        if (a == null) {
            a = newAccount(); a.wxOpenId = openId; a.nickname = "WeChat user " + openId.substring(2, 8);
            log("new WeChat account " + a.id + " nickname '" + a.nickname + "'");
        }
        return loginAnswer(a);
    }

    Account newAccount() {
        Account a = new Account();
        a.id = randomHex(8);
        accounts.put(a.id, a);
        return a;
    }

    Map<String, Object> loginAnswer(Account a) {
        Session s = new Session();
        s.accountId = a.id;
        s.access = randomHex(24); s.accessExp = now() + tokenTtl * 1000;
        s.refresh = randomHex(24); s.refreshExp = now() + refreshTtl * 1000;
        byAccess.put(s.access, s); byRefresh.put(s.refresh, s);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("customName", a.customName); m.put("phone", a.phone); m.put("nickname", a.nickname);
        m.put("avatar", a.avatar); m.put("accessToken", s.access); m.put("accessExpiration", String.valueOf(s.accessExp));
        m.put("refreshToken", s.refresh); m.put("refreshExpiration", String.valueOf(s.refreshExp));
        return m;
    }

    synchronized Object refresh(Map<String, Object> req) throws ApiError {
        Session s = byRefresh.get(str(req, "refreshToken"));
        if (s == null || s.refreshExp < now()) {
            if (s != null) { byRefresh.remove(s.refresh); byAccess.remove(s.access); }
            throw new ApiError(401, "XLAB-GATEWAY-000003", "Refresh token is invalid, please log in again");
        }
        byAccess.remove(s.access);
        s.access = randomHex(24); s.accessExp = now() + tokenTtl * 1000;
        byAccess.put(s.access, s);
        return Map.of("accessToken", s.access, "accessExpiration", String.valueOf(s.accessExp));
    }

    /** Checks the token header of an authenticated call and returns its session. */
    synchronized Session auth(HttpExchange ex) throws ApiError {
        String token = ex.getRequestHeaders().getFirst("token");
        Session s = token == null ? null : byAccess.get(token);
        if (s == null || !accounts.containsKey(s.accountId))
            throw new ApiError(401, "XLAB-GATEWAY-000003", "Not logged in or token unknown");
        if (s.accessExp < now()) throw new ApiError(401, "XLAB-GATEWAY-000004", "Access token expired");
        return s;
    }

    synchronized Object logout(Session s) {
        byAccess.remove(s.access); byRefresh.remove(s.refresh);
        log("account " + s.accountId + " logged out");
        return null;
    }

    synchronized Object logoff(Session s) {
        accounts.remove(s.accountId);
        byAccess.values().removeIf(x -> x.accountId.equals(s.accountId));
        byRefresh.values().removeIf(x -> x.accountId.equals(s.accountId));
        pushes.values().removeIf(x -> x.accountId.equals(s.accountId));
        log("account " + s.accountId + " deleted");
        return null;
    }

    // ---- cloud push ----

    synchronized Object getPushUrl(Session s, Map<String, Object> req) throws ApiError {
        Push p = new Push();
        p.phone = str(req, "phone"); p.pushName = str(req, "pushName");
        p.deviceId = str(req, "deviceId"); p.deviceModel = str(req, "deviceModel");
        if (p.phone.isEmpty() || p.pushName.isEmpty()) throw new ApiError(200, "PARAM_ERROR", "Account and name are required");
        p.pushId = randomHex(12); p.accountId = s.accountId;
        pushes.put(p.pushId, p);
        accounts.get(s.accountId).customName = p.pushName;
        String url = "rtmp://127.0.0.1:" + pushPort + "/live/" + p.pushId;
        log("push " + p.pushId + " for " + p.phone + " '" + p.pushName + "' from " + p.deviceModel + ": " + url);
        return Map.of("pushId", p.pushId, "pushUrl", url);
    }

    synchronized Object endPush(Session s, String deviceId, Map<String, Object> req) throws ApiError {
        Push p = pushes.get(str(req, "pushId"));
        if (p == null || !p.accountId.equals(s.accountId)) throw new ApiError(200, "PUSH_NOT_FOUND", "No such push");
        pushes.remove(p.pushId);
        log("push " + p.pushId + " ended (device " + deviceId + ")");
        return null;
    }

    // ---- update check and APK download ----

    Map<String, Object> readVersion() throws IOException, ApiError {
        return asMap(Json.parse(Files.readString(versionFile, StandardCharsets.UTF_8)));
    }

    /** The version from the file when it is newer than the caller's versionCode header, else null. */
    Object latestVersion(String clientCode, String pkgName, Map<String, Object> v) throws Exception {
        long client = clientCode == null || clientCode.isBlank() ? 0 : Long.parseLong(clientCode.trim());
        long latest = Long.parseLong(String.valueOf(v.get("versionCode")));
        log("version check pkgName=" + pkgName + " client=" + client + " latest=" + latest);
        if (latest <= client) return null;
        Map<String, Object> m = new LinkedHashMap<>(v);
        String url = String.valueOf(v.get("pkgUrl"));
        if (url.startsWith("/")) m.put("pkgUrl", "http://" + host + ":" + port + url);
        // Size and MD5 of the APK actually served, when the file leaves them out.
        if (str(v, "pkgSize").isEmpty()) m.put("pkgSize", String.valueOf(Files.size(apkFile)));
        if (str(v, "pkgSign").isEmpty())
            m.put("pkgSign", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apkFile))));
        return m;
    }

    int serveApk(HttpExchange ex) throws IOException {
        long size = Files.size(apkFile);
        String lastMod = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.ofInstant(Files.getLastModifiedTime(apkFile).toInstant(), ZoneOffset.UTC));
        var rh = ex.getResponseHeaders();
        rh.set("Accept-Ranges", "bytes");
        rh.set("Last-Modified", lastMod);
        rh.set("Content-Type", "application/vnd.android.package-archive");
        String range = ex.getRequestHeaders().getFirst("Range"), ifRange = ex.getRequestHeaders().getFirst("If-Range");
        long start = 0, end = size - 1;
        int status = 200;
        if (range != null && (ifRange == null || ifRange.equals(lastMod))) {
            var m = java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
            if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) start = Math.max(0, size - Long.parseLong(m.group(2)));
                else { start = Long.parseLong(m.group(1)); if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2))); }
                if (start >= size || start > end) {
                    rh.set("Content-Range", "bytes */" + size);
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return 416;
                }
                status = 206;
                rh.set("Content-Range", "bytes " + start + "-" + end + "/" + size);
            }
        }
        long len = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            rh.set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, len == 0 ? -1 : len);
            try (RandomAccessFile f = new RandomAccessFile(apkFile.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
                f.seek(start);
                byte[] buf = new byte[64 * 1024];
                for (long left = len; left > 0; ) {
                    int n = f.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
        }
        ex.close();
        return status;
    }

    // ---- helpers ----

    static Map<String, Object> envelope(int resultCode, Object data, String errorCode, String errorDesc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", resultCode); m.put("data", data); m.put("errorCode", errorCode); m.put("errorDesc", errorDesc);
        return m;
    }

    static int send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] b = Json.write(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
        return status;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) throws ApiError {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new ApiError(400, "PARAM_ERROR", "JSON object expected");
    }

    static String str(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? "" : String.valueOf(v).trim(); }
    static long now() { return System.currentTimeMillis(); }
    static String randomHex(int bytes) { byte[] b = new byte[bytes]; RND.nextBytes(b); return HexFormat.of().formatHex(b); }

    /** Minimal JSON reader (objects, arrays, strings, numbers, booleans, null) and writer. */
    static class Json {
        final String s; int i;
        Json(String s) { this.s = s; }

        static Object parse(String s) throws ApiError {
            Json j = new Json(s);
            try {
                Object v = j.value(); j.ws();
                if (j.i != s.length()) throw new IllegalStateException("trailing data");
                return v;
            } catch (RuntimeException e) { throw new ApiError(400, "PARAM_ERROR", "Bad JSON: " + e.getMessage()); }
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>(); i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws(); String k = string(); ws(); expect(':');
                    m.put(k, value()); ws();
                    if (s.charAt(i++) == '}') return m;
                    if (s.charAt(i - 1) != ',') throw new IllegalStateException("',' expected at " + i);
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>(); i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value()); ws();
                    if (s.charAt(i++) == ']') return l;
                    if (s.charAt(i - 1) != ',') throw new IllegalStateException("',' expected at " + i);
                }
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalStateException("unexpected '" + c + "' at " + st);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        void expect(char c) { if (s.charAt(i++) != c) throw new IllegalStateException("'" + c + "' expected at " + (i - 1)); }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            return b.toString();
        }

        static String write(Object o) {
            if (o == null) return "null";
            if (o instanceof Number || o instanceof Boolean) return o.toString();
            if (o instanceof Map) {
                StringJoiner j = new StringJoiner(",", "{", "}");
                ((Map<?, ?>) o).forEach((k, v) -> j.add(write(String.valueOf(k)) + ":" + write(v)));
                return j.toString();
            }
            if (o instanceof List) {
                StringJoiner j = new StringJoiner(",", "[", "]");
                ((List<?>) o).forEach(v -> j.add(write(v)));
                return j.toString();
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
