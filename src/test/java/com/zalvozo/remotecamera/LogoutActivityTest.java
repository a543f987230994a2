/*
 * Tests LogoutActivity and CancelAccountActivity for an account that each test logs in at a
 * BackendStandIn server and saves through AccountStore beforehand. The tests check the shown
 * account fields, a saved name that a fresh activity reads back, logging out, and deleting the
 * account through its own screen. Server-side effects are confirmed by taking server.mark() before
 * the action and then matching server.waitFor patterns only in what follows that mark.
 */
package com.zalvozo.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import com.zalvozo.remotecamera.network.BackendStandIn;
import com.zalvozo.remotecamera.network.repo.LoginResponse;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import unnamed.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {
    private static BackendStandIn server;
    private LoginResponse login;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendStandIn();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Logged in at the stand-in, the account kept as the app keeps it. */
    @Before
    public void loggedIn() throws Exception {
        BackendStandIn.pointAppAt(server.url);
        login = server.login("13712340001");
        // Saving the response the way the app does is what lets the activities open already logged
        // in.
        AccountStore.Companion.getInstance().saveAccount(RuntimeEnvironment.getApplication(), login);
    }

    @Test
    public void showsTheAccountSavesANameAndLogsOut() throws Exception {
        LogoutActivity page = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        assertEquals(login.getPhone(), ((TextView) page.findViewById(R.id.phone_text)).getText().toString());
        assertEquals(page.getString(R.string.no), ((TextView) page.findViewById(R.id.wx_text)).getText().toString());
        EditText name = page.findViewById(R.id.name_text);
        assertEquals(page.getString(R.string.not_set), name.getText().toString());
        name.setText("Desk camera");
        page.findViewById(R.id.change).performClick();
        assertEquals(page.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        page.finish();

        // A new activity is built so the name must come from storage rather than from the old edit
        // field.
        page = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        assertEquals("Desk camera", ((TextView) page.findViewById(R.id.name_text)).getText().toString());
        // Marked just before logout, so requests logged earlier, such as this test's login, cannot
        // satisfy waitFor.
        int mark = server.mark();
        page.findViewById(R.id.logout_button).performClick();
        // Finishing and clearing the local account are asserted right after the click without
        // waiting, while the server call is confirmed afterwards through waitFor.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNull(AccountStore.Companion.getInstance().getPhone(page));
        // The logout request must carry the access token returned by the login in @Before.
        server.waitFor(Pattern.compile("POST /xlab_gateway/xlab_remote_camera/user/v1/logout.json token="
                + login.getAccessToken()), mark);
        server.waitFor(Pattern.compile("account \\w+ logged out"), mark);
    }

    @Test
    public void cancelAccountGoesThroughItsScreenAndTheServer() throws Exception {
        LogoutActivity page = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        page.findViewById(R.id.cancel_account).performClick();
        ShadowActivity.IntentForResult toCancel = shadowOf(page).getNextStartedActivityForResult();
        // The cancel screen receives the account's phone as the "phone" extra.
        assertEquals(login.getPhone(), toCancel.intent.getStringExtra("phone"));
        CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class, toCancel.intent).setup().get();
        int mark = server.mark();
        cancel.findViewById(R.id.apply_cancel_account).performClick();
        // Unlike logout, cancelling finishes only after the server answers, so the test waits for
        // it.
        BackendStandIn.runUntil(cancel::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertNull(AccountStore.Companion.getInstance().getPhone(cancel));
        server.waitFor(Pattern.compile("POST /xlab_gateway/xlab_remote_camera/user/v1/logoff.json token="
                + login.getAccessToken()), mark);
        server.waitFor(Pattern.compile("account \\w+ deleted"), mark);
        // Handing RESULT_OK back to the account page makes it finish with RESULT_OK as well.
        shadowOf(page).receiveResult(toCancel.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
