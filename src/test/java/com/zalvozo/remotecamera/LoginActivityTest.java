/*
 * Exercises LoginActivity under Robolectric against a BackendStandIn server that is started once
 * for the class and stopped after all tests. Before each test the app is pointed at that server's
 * url. The tests cover a full SMS-code login started from the home screen, a refused code, an HTTP
 * error answer, the rules that enable the buttons, and the WeChat agreement check. Login results
 * arrive asynchronously, so the tests wait with BackendStandIn.runUntil on a visible condition
 * before asserting.
 */
package com.zalvozo.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.zalvozo.remotecamera.network.BackendStandIn;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.AccountStore;
import unnamed.CloudRepository;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static BackendStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendStandIn();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        // Repointing before every test matters because anHttpErrorAnswerIsAFailedLogin points the
        // app at a throwaway server that it then stops; test order is not fixed.
        BackendStandIn.pointAppAt(server.url);
    }

    @Test
    public void smsCodeFromTheServerLogsInAndHomeShowsIt() throws Exception {
        PrefsHelper.put("FIRST_REMIND", false);
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ImageView account = home.findViewById(R.id.iv_account);
        account.performClick();
        // Tapping the account icon starts login for a result, and that same intent builds
        // LoginActivity so it can be handed back to home later.
        ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();

        ((EditText) login.findViewById(R.id.phone_edit)).setText("13812340001");
        Button sms = login.findViewById(R.id.sms_btn);
        sms.performClick();
        // Advancing the main looper lets the countdown tick. The regex accepts labels from "( 50s
        // )" to "( 59s )", and the button stays disabled meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sms.getText().toString(), sms.getText().toString().matches("\\( 5\\ds \\)"));
        assertFalse(sms.isEnabled());
        ((EditText) login.findViewById(R.id.code_edit)).setText(server.smsCode("13812340001", 0));
        // Ticks the agreement, without which the login button stays disabled.
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.login).performClick();
        // The login call finishes off the main thread, so the test waits until the activity
        // finishes itself.
        BackendStandIn.runUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13812340001", AccountStore.Companion.getInstance().getPhone(login));
        // the login's token goes with the next authenticated request, which the stand-in then accepts
        assertEquals(1, CloudRepository.Companion.getInstance().requestPushUrl("13812340001", "Desk").body().getResultCode());
        // Delivers RESULT_OK back to home by hand, which is what makes it switch the icon to the
        // filled account drawable.
        shadowOf(home).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.ic_account_circle_fill, shadowOf(account.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13812340002");
        login.findViewById(R.id.sms_btn).performClick();
        int code = Integer.parseInt(server.smsCode("13812340002", 0));
        ((EditText) login.findViewById(R.id.code_edit)).setText(String.format("%06d", (code + 1) % 1000000));
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.login).performClick();
        BackendStandIn.runUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong or expired verification code",
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(login.isFinishing());
        // A refused code must leave no phone saved in AccountStore.
        assertNull(AccountStore.Companion.getInstance().getPhone(login));
    }

    @Test
    public void anHttpErrorAnswerIsAFailedLogin() throws Exception {
        // Port 0 lets the system choose a free port. The handler answers every path with 502 and
        // no body, since -1 means no response body.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> { ex.sendResponseHeaders(502, -1); ex.close(); });
        down.start();
        try {
            BackendStandIn.pointAppAt("http://127.0.0.1:" + down.getAddress().getPort());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.phone_edit)).setText("13812340003");
            ((EditText) login.findViewById(R.id.code_edit)).setText("123456");
            login.findViewById(R.id.checkbox).performClick();
            login.findViewById(R.id.login).performClick();
            String failure = login.getString(R.string.login_failure);
            // Waits until the latest toast shows the login_failure text, which is the only sign of
            // the failed answer.
            BackendStandIn.runUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
        } finally {
            // Stopped in finally so a failed assertion does not leave it running.
            down.stop(0);
        }
    }

    @Test
    public void loginNeedsAValidPhoneACodeAndTheAgreement() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone_edit);
        EditText code = login.findViewById(R.id.code_edit);
        CheckBox agree = login.findViewById(R.id.checkbox);
        Button sms = login.findViewById(R.id.sms_btn);
        Button button = login.findViewById(R.id.login);
        // With every field empty, both buttons start disabled.
        assertFalse(sms.isEnabled());
        assertFalse(button.isEnabled());

        code.setText("123456");
        agree.performClick();
        // Code and agreement are already set, so the phone alone decides here: "12812345678" keeps
        // both buttons off, while "13812345678" turns both on.
        phone.setText("12812345678");
        assertFalse(sms.isEnabled());
        assertFalse(button.isEnabled());
        phone.setText("13812345678");
        assertTrue(sms.isEnabled());
        assertTrue(button.isEnabled());
        // Emptying the code disables login even though the phone is still valid.
        code.setText("");
        assertFalse(button.isEnabled());
        code.setText("123456");
        // A second click unticks the agreement, which disables login again.
        agree.performClick();
        assertFalse(button.isEnabled());
    }

    @Test
    public void wechatWithoutTheAgreementAsksForIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wechat_btn).performClick();
        assertEquals(login.getString(R.string.check_agreements), ShadowToast.getTextOfLatestToast());
        // Nothing is started through the application, so WeChat login only shows the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
