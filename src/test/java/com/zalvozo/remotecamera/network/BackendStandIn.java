package com.zalvozo.remotecamera.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zalvozo.baselib.network.BaseNetWorkApi;
import com.zalvozo.remotecamera.network.repo.LoginResponse;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For tests: the backend stand-in (stubs/server/BackendServer.java) run as a subprocess on a free
 * 127.0.0.1 port, its log (stdout) kept line by line, and the app's client pointed at a server.
 */
public final class BackendStandIn {
    private final Process process;
    private final List<String> log = new ArrayList<>();
    public final String url;

    public BackendStandIn(String... flags) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File apk = File.createTempFile("standin", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[1024]);
        List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/BackendServer.java", "--port", String.valueOf(port),
                "--version-file", "stubs/server/version.json", "--apk-file", apk.getPath()));
        cmd.addAll(List.of(flags));
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        url = "http://127.0.0.1:" + port;
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    synchronized (log) {
                        log.add(line);
                    }
                }
            } catch (Exception ignored) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor("listening on " + url);
    }

    /** The number of lines logged so far: waitFor(..., mark) looks only at later lines. */
    public int mark() {
        synchronized (log) {
            return log.size();
        }
    }

    /** Waits (up to 30 s) for a log line containing text, and returns it. */
    public String waitFor(String text) throws Exception {
        return waitFor(Pattern.compile(Pattern.quote(text)), 0).group();
    }

    /** Waits (up to 30 s) for the first log line from line number from on that matches pattern. */
    public Matcher waitFor(Pattern pattern, int from) throws Exception {
        for (int i = 0; i < 600; i++) {
            synchronized (log) {
                for (String line : log.subList(from, log.size())) {
                    Matcher m = pattern.matcher(line);
                    if (m.find()) return m;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the stand-in never logged " + pattern + "; its log: " + log());
    }

    /** The code the stand-in's SMS gateway sent to phone, logged from line number from on (waits for it). */
    public String smsCode(String phone, int from) throws Exception {
        return waitFor(Pattern.compile("to " + Pattern.quote(phone) + " \\(login_code\\): your code is (\\d+)"), from).group(1);
    }

    /** Logs phone in at the stand-in (asks for a code, reads it from the log) and returns its answer. */
    public LoginResponse login(String phone) throws Exception {
        String api = url + "/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/";
        int from = mark();
        post(api + "send_sms_code.json", "{\"phone\":\"" + phone + "\",\"subType\":\"login_code\"}");
        String answer = post(api + "login_by_sms.json", "{\"phone\":\"" + phone + "\",\"smsCode\":\""
                + smsCode(phone, from) + "\",\"subType\":\"login_code\"}");
        return new Gson().fromJson(JsonParser.parseString(answer).getAsJsonObject().get("data"), LoginResponse.class);
    }

    private static String post(String to, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(to).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper (where the client's answers arrive) until done, for at most 10 s. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in 10 s", done.getAsBoolean());
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void stop() throws Exception {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }

    /**
     * Points the app's one client at url (as -Dremotecamera.server does at start): a new client is
     * built on next use, with no token kept in memory.
     */
    public static void pointAppAt(String url) throws Exception {
        NetWorkApi.Companion.setUrl(url);
        Field instance = NetWorkApi.class.getDeclaredField("netWorkApi");
        instance.setAccessible(true);
        instance.set(null, null);
        BaseNetWorkApi.Companion.setToken(null);
        BaseNetWorkApi.Companion.setRefreshToken(null);
    }
}
