/*
 * Exercises a cloud push end to end against a local ServerSocket and a BackendStandIn. Before each
 * test, a socket on a free loopback port waits for the app's publisher. The backend is started
 * with that port, so the push URLs it hands out point at that socket. The app is then aimed at the
 * backend, camera and mic are granted, and an account is logged in and saved. pushFromTheSheet
 * starts the push from the home screen and returns the intent for CloudPushActivity. Each test
 * opens that screen and waits until the backend logs the push as ended.
 */
package com.zalvozo.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.zalvozo.remotecamera.network.BackendStandIn;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AccountStore;

/** Cloud push, logged in at the backend stand-in, with a socket on 127.0.0.1 as the cloud live service. */
@RunWith(RobolectricTestRunner.class)
public class CloudPushActivityTest {
    private ServerSocket liveService;
    private Socket publisher;
    private BackendStandIn backend;

    @Before
    public void loggedIn() throws Exception {
        // Port 0 lets the system pick a free port; the socket is bound to loopback only, with a
        // backlog of 5.
        liveService = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // accept() throws SocketTimeoutException after 10 s instead of hanging the test when the
        // app never connects.
        liveService.setSoTimeout(10000);
        // "--push-port" passes the listening port to the backend, so the app's publish lands on
        // liveService.
        backend = new BackendStandIn("--push-port", String.valueOf(liveService.getLocalPort()));
        BackendStandIn.pointAppAt(backend.url);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The backend's login result is saved as the current account, so every screen below starts
        // logged in.
        AccountStore.Companion.getInstance().saveAccount(app, backend.login("13800138000"));
    }

    @After
    public void stop() throws Exception {
        // publisher is still null in a test that never accepted a connection.
        if (publisher != null) publisher.close();
        liveService.close();
        backend.stop();
    }

    @Test
    public void cloudButtonPushesToTheUrlTheBackendGaveAndStopEndsThePush() throws Exception {
        Intent push = pushFromTheSheet();
        String pushId = push.getStringExtra(CloudPushActivity.Companion.getPUSH_ID());
        CloudPushActivity cloud = Robolectric.buildActivity(CloudPushActivity.class, push).setup().get();
        // Blocks until the push screen connects, up to the 10 s timeout.
        publisher = liveService.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(publisher.getInputStream(), StandardCharsets.UTF_8));
        // The first line the app sends names the stream path, which is built from the push id the
        // backend returned.
        assertEquals("PUBLISH live/" + pushId, in.readLine());

        cloud.findViewById(R.id.push_layout).performClick();
        // Confirms the dialog that the stop button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Runs the main-looper tasks queued by the confirm, including the stop request and the
        // move back home.
        shadowOf(Looper.getMainLooper()).idle();
        backend.waitFor("push " + pushId + " ended");
        assertEquals(MainActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cloud.isFinishing());
    }

    @Test
    public void closingThePushScreenAlsoEndsThePushAtTheBackend() throws Exception {
        Intent push = pushFromTheSheet();
        // The screen is taken through to destroy without stop ever being pressed, so only the
        // teardown itself can end the push.
        Robolectric.buildActivity(CloudPushActivity.class, push).setup().pause().stop().destroy();
        backend.waitFor("push " + push.getStringExtra(CloudPushActivity.Companion.getPUSH_ID()) + " ended");
    }

    /** Fills the home screen's cloud sheet; returns the push screen it opens. */
    private Intent pushFromTheSheet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cloud_btn).performClick();
        // Idles the looper so the sheet dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.account_edit)).setText("13900139000");
        ((TextView) sheet.findViewById(R.id.name_edit)).setText("Hall camera");
        sheet.findViewById(R.id.start_push).performClick();
        // The start request goes to the backend asynchronously, so the test keeps running until
        // the home screen has started its next activity.
        BackendStandIn.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        // Group 1 captures the push id from the backend's log line, which also carries the account
        // and name typed into the sheet.
        String pushId = backend.waitFor(Pattern.compile("push (\\w+) for 13900139000 'Hall camera'"), 0).group(1);
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudPushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(pushId, push.getStringExtra(CloudPushActivity.Companion.getPUSH_ID()));
        // The name typed into the sheet is stored as the account's custom name.
        assertEquals("Hall camera", AccountStore.Companion.getInstance().getCustomName(main));
        assertTrue(main.isFinishing());
        return push;
    }
}
