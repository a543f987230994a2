/*
 * Tests the app's network client, mostly against a local JDK HttpServer and once end to end
 * against a BackendStandIn subprocess. Every request the scripted server sees is logged as path,
 * token header, source header and body, so tests can assert order, count and headers. Before each
 * test the client is repointed at that server with no tokens in memory. keepLogin stores a login
 * through UserInfoManager, and askPushUrl makes one synchronous push-URL call. Together they cover
 * the token header, refresh-and-retry on one error code, ending the login on others, and a refresh
 * answered with a non-JSON page.
 */
package com.zalvozo.remotecamera.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import com.zalvozo.baselib.network.ApiResponse;
import com.zalvozo.baselib.network.BaseNetWorkApi;
import com.zalvozo.remotecamera.LoginActivity;
import com.zalvozo.remotecamera.R;
import com.zalvozo.remotecamera.network.repo.LoginResponse;
import com.zalvozo.remotecamera.network.repo.PushResponse;
import com.zalvozo.remotecamera.util.UserInfoManager;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Response;
import unnamed.CloudRepository;

@RunWith(RobolectricTestRunner.class)
public class NetWorkApiTest {
    private static final String PUSH = "/xlab_gateway/xlab_remote_camera/v1/live_manage/get_push_url.json";
    private static final String REFRESH = "/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/refresh_token.json";
    private final Application app = RuntimeEnvironment.getApplication();
    /** A scripted server for the client's rules: each request gets the next queued {status, body}. */
    private HttpServer http;
    /**
     * Answers are used first in, first out, so each test queues them in the order its requests
     * will arrive.
     */
    private final Deque<String[]> answers = new ArrayDeque<>();
    /**
     * The handler runs on the server's thread while the test reads the list, hence a thread-safe
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startScriptedServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // getFirst returns null for an absent header, so a request without a token is logged
            // as "token=null". tokenHeaderIsSentOnlyWhenThereIsOne relies on this.
            requests.add(ex.getRequestURI().getPath() + " token=" + ex.getRequestHeaders().getFirst("token")
                    + " source=" + ex.getRequestHeaders().getFirst("source") + (body.isEmpty() ? "" : " " + body));
            // Once the script runs out, every further request gets 500 with "{}", so an unexpected
            // extra request still shows up in the count.
            String[] a = answers.isEmpty() ? new String[] {"500", "{}"} : answers.poll();
            byte[] b = a[1].getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(Integer.parseInt(a[0]), b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        // Port 0 above picked a free port. pointAppAt also drops the cached client and both
        // in-memory tokens, so no test inherits another's state.
        BackendStandIn.pointAppAt("http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void stopScriptedServer() {
        http.stop(0);
    }

    private void answer(int status, String body) {
        answers.add(new String[] {String.valueOf(status), body});
    }

    /**
     * Builds a failed body: resultCode 0, null data, and the given errorCode, which is what the
     * client's handling keys on.
     */
    private static String refused(String code) {
        return "{\"resultCode\":0,\"data\":null,\"errorCode\":\"" + code + "\",\"errorDesc\":\"refused\"}";
    }

    /**
     * The call is synchronous and returns the Retrofit Response, so code() gives the final HTTP
     * status after any refresh and retry.
     */
    private static Response<ApiResponse<PushResponse>> askPushUrl() {
        return CloudRepository.Companion.getInstance().requestPushUrl("13600000000", "Desk");
    }

    /** The login the app keeps (as after a login), holding these tokens. */
    private void keepLogin(String token, String refreshToken) {
        UserInfoManager.Companion.getInstance().saveUserInfo(app,
                new LoginResponse("", "13600000000", "", "", token, "0", refreshToken, "0"));
    }

    /**
     * With a 1 s token lifetime and a 1100 ms sleep, the stored token has expired before the push
     * request. The mark limits the log checks to lines after the login. The expected trail is push
     * with the old token, then refresh, then push with the renewed token.
     */
    @Test
    public void talksToTheStandInAndRenewsAnExpiredLogin() throws Exception {
        BackendStandIn server = new BackendStandIn("--token-ttl", "1");
        try {
            BackendStandIn.pointAppAt(server.url);
            LoginResponse login = server.login("13600000001");
            keepLogin(login.getAccessToken(), login.getRefreshToken());
            Thread.sleep(1100);
            int mark = server.mark();

            Response<ApiResponse<PushResponse>> answer = askPushUrl();

            // In these bodies resultCode 1 means success.
            assertEquals(1, answer.body().getResultCode());
            assertTrue(answer.body().getData().getPushUrl().startsWith("rtmp://127.0.0.1:"));
            String renewed = UserInfoManager.Companion.getInstance().getToken(app);
            assertNotEquals(login.getAccessToken(), renewed);
            // The renewed token must reach both the stored login and the client's in-memory copy,
            // or later requests would resend the old one.
            assertEquals(renewed, BaseNetWorkApi.Companion.getToken());
            server.waitFor(Pattern.compile(Pattern.quote(PUSH + " token=" + login.getAccessToken())), mark);
            server.waitFor(Pattern.compile(Pattern.quote(REFRESH)), mark);
            server.waitFor(Pattern.compile(Pattern.quote(PUSH + " token=" + renewed)), mark);
        } finally {
            server.stop();
        }
    }

    @Test
    public void tokenHeaderIsSentOnlyWhenThereIsOne() throws Exception {
        // Two answers are queued for the two calls: the first without a token, the second after t1
        // is set. Both must carry the same fixed source header.
        answer(200, "{\"resultCode\":1}");
        answer(200, "{\"resultCode\":1}");
        NetWorkApi.Companion.getInstance().getLatestVersion().execute();
        BaseNetWorkApi.Companion.setToken("t1");
        NetWorkApi.Companion.getInstance().getLatestVersion().execute();

        assertTrue(requests.get(0), requests.get(0).contains(" token=null source=XLAB_CAMERA_ANDROID"));
        assertTrue(requests.get(1), requests.get(1).contains(" token=t1 source=XLAB_CAMERA_ANDROID"));
    }

    @Test
    public void unauthorizedCodesEndTheLoginAndOpenIt() throws Exception {
        String[][] cases = {
                {"XLAB-GATEWAY-000003", app.getString(R.string.login_refresh_error)},
                {"XLAB-GATEWAY-000009", app.getString(R.string.login_state_out)},
        };
        // Each case stores a fresh login because the previous case cleared it (see the assertNull
        // below). One queued 401 suffices, since these codes trigger no refresh.
        for (String[] c : cases) {
            keepLogin("t1", "r1");
            answer(401, refused(c[0]));
            assertEquals(401, askPushUrl().code());
            // Idling runs the toast and the start of the login screen, which the client posts to
            // the main looper.
            shadowOf(Looper.getMainLooper()).idle();

            // The login screen is opened by the "remote.login" action, and resolving it proves
            // that it lands on LoginActivity.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals("remote.login", opened.getAction());
            assertEquals(LoginActivity.class.getName(),
                    app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(UserInfoManager.Companion.getInstance().getUserInfo());
        }
        // a banned account's code is not one that ends the login here
        answer(401, refused("NF-AUTH-0024"));
        assertEquals(401, askPushUrl().code());
        // No login screen is started for this code.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Script: push gets 401 with 000004, refresh returns t2, and the retried push gets 401 again.
     * Exactly 3 requests shows the retry happens once, and the caller then sees the 401. The
     * refresh body must carry the stored refresh token r1.
     */
    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetriedOnce() throws Exception {
        keepLogin("t1", "r1");
        answer(401, refused("XLAB-GATEWAY-000004"));
        answer(200, "{\"resultCode\":1,\"data\":{\"accessToken\":\"t2\",\"accessExpiration\":\"0\"}}");
        answer(401, refused("XLAB-GATEWAY-000004"));

        assertEquals(401, askPushUrl().code());
        assertEquals(3, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith(PUSH + " token=t1"));
        assertTrue(requests.get(1), requests.get(1).startsWith(REFRESH) && requests.get(1).contains("\"refreshToken\":\"r1\""));
        assertTrue(requests.get(2), requests.get(2).startsWith(PUSH + " token=t2"));
        assertEquals("t2", UserInfoManager.Companion.getInstance().getToken(app));

        // a refused refresh ends the login instead of retrying
        answer(401, refused("XLAB-GATEWAY-000004"));
        answer(401, refused("XLAB-GATEWAY-000003"));
        assertEquals(401, askPushUrl().code());
        assertEquals(5, requests.size());
        assertEquals("remote.login", shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * The refresh works from the client's in-memory refresh token even though the stored login is
     * cleared. The trail is push t1 (401), refresh (t2), retried push t2 (200), then the second
     * call's push with t2: 4 requests, the last carrying t2.
     */
    @Test
    public void aTokenRenewedAfterTheStoredLoginWasClearedServesTheNextRequests() throws Exception {
        // as after a logout: the client still holds its tokens, the stored login is cleared
        BaseNetWorkApi.Companion.setToken("t1");
        BaseNetWorkApi.Companion.setRefreshToken("r1");
        UserInfoManager.Companion.getInstance().clearUserInfo();
        answer(401, refused("XLAB-GATEWAY-000004"));
        answer(200, "{\"resultCode\":1,\"data\":{\"accessToken\":\"t2\",\"accessExpiration\":\"0\"}}");
        answer(200, "{\"resultCode\":1}");
        answer(200, "{\"resultCode\":1}");

        assertEquals(200, askPushUrl().code());
        assertEquals(200, askPushUrl().code());
        assertEquals(4, requests.size());
        assertTrue(requests.get(3), requests.get(3).startsWith(PUSH + " token=t2"));
    }

    /**
     * A 502 HTML page from the refresh gives no new token. Two requests (push, refresh) shows
     * there is no retry, and the caller gets the original 401.
     */
    @Test
    public void aGatewayPageFromTheRefreshLeavesTheRequestUnauthorized() throws Exception {
        keepLogin("t1", "r1");
        answer(401, refused("XLAB-GATEWAY-000004"));
        answer(502, "<html><body>Bad Gateway</body></html>");

        assertEquals(401, askPushUrl().code());
        assertEquals(2, requests.size());
    }
}
