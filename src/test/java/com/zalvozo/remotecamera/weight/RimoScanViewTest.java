/*
 * Hands scanned text straight to the scan view's result callback, skipping image decoding, on a
 * fresh scan screen each time. A receiver JSON code either returns ip and test port or shows a
 * Wi-Fi mismatch dialog, depending on the phone's SSID and the code's. A bare dotted address is
 * returned as the receiver with no test port. Any other text shows a toast and restarts the scan
 * screen. Each screen's controller is kept in a list so it can be destroyed after the test.
 */
package com.zalvozo.remotecamera.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;
import com.ailiwean.core.Result;
import com.zalvozo.remotecamera.QrcodeMainActivity;
import com.zalvozo.remotecamera.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import unnamed.StreamManager;

/** What the receiver scan screen does with each kind of scanned text. */
@RunWith(RobolectricTestRunner.class)
public class RimoScanViewTest {
    /**
     * The type pair that marks a receiver code. As bare text, not inside an object, it counts as
     * no receiver code.
     */
    private static final String MARKER = "\"type\":\"direct.app.remotecamera.local.connect\"";
    private final List<ActivityController<QrcodeMainActivity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // the screens stay registered on the (process-wide) event bus until destroyed
        for (ActivityController<QrcodeMainActivity> c : screens) c.pause().stop().destroy();
    }

    /**
     * A new screen is built per scan, because a handled scan finishes or restarts its screen.
     */
    private QrcodeMainActivity scanned(String text) {
        ActivityController<QrcodeMainActivity> c = Robolectric.buildActivity(QrcodeMainActivity.class).setup();
        screens.add(c);
        ((RimoScanView) c.get().findViewById(R.id.cusScanView)).onScanResult(new Result(text));
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Makes the WifiManager report the given SSID as the phone's current network.
     */
    private static void phoneOnWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static void assertReturned(Activity screen, String ip, int testPort) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(ip, shadowOf(screen).getResultIntent().getStringExtra("ip"));
        // The default is -1, so a missing extra fails instead of passing as 0.
        assertEquals(testPort, shadowOf(screen).getResultIntent().getIntExtra("testNetworkPort", -1));
    }

    @Test
    public void receiverCodeOnTheSameOrAnUnknownWifiConnects() {
        // the phone's Wi-Fi is unknown: the receiver's test port comes back
        assertReturned(scanned("{\"ip\":\"10.0.0.7\",\"port1\":9000,\"port2\":5201,\"SSID\":\"HomeNet\",\"v\":1," + MARKER + "}"),
                "10.0.0.7", 5201);

        // the same network named by a newer receiver: connects without the network test
        phoneOnWifi("HomeNet");
        // The SSID now matches, so the test port comes back 0, meaning no network test. The push
        // URL is built from the code's ip and port1 9000.
        assertReturned(scanned("{\"ip\":\"10.0.0.8\",\"port1\":9000,\"port2\":5201,\"SSID\":\"HomeNet\",\"v\":1," + MARKER + "}"),
                "10.0.0.8", 0);
        assertEquals("srt://10.0.0.8:9000?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0", StreamManager.INSTANCE.getPushUrl());
    }

    @Test
    public void receiverCodeOnAnotherWifiShowsTheMismatchDialog() {
        // The phone's SSID differs from the code's, so the scan must stop at a dialog naming the
        // code's network.
        phoneOnWifi("HomeNet");
        String code = "{\"ip\":\"10.0.0.7\",\"port1\":9000,\"port2\":5201,\"SSID\":\"OfficeNet\",\"v\":1," + MARKER + "}";

        QrcodeMainActivity screen = scanned(code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.link_wifi, "OfficeNet"),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Confirming connects anyway, returning the ip without a network test, so the port is 0.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertReturned(screen, "10.0.0.7", 0);

        // "change Wi-Fi" opens the Wi-Fi settings and gives up the scan
        screen = scanned(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button opens the system Wi-Fi settings and finishes the scan screen with
        // RESULT_CANCELED.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void textsThatAreNoReceiverCodeRestartTheScan() {
        String notReceiver = RuntimeEnvironment.getApplication().getString(R.string.qrcode_not_connect);
        // Empty text gets its own fixed toast; every other case gets qrcode_not_connect. Each case
        // passes its text as the assert message so a failure names the case.
        String[][] cases = {
            {"", "未扫描到内容"},
            {"ftp://10.0.0.9:2121/FileServer.local.connecting", notReceiver},
            {"hello world", notReceiver},
            {MARKER, notReceiver},
        };
        for (String[] c : cases) {
            QrcodeMainActivity screen = scanned(c[0]);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Instead of finishing, the screen starts a new QrcodeMainActivity to scan again.
            assertEquals(c[0], QrcodeMainActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(c[0], screen.isFinishing());
        }
    }

    @Test
    public void dottedAddressIsUsedAsTheReceiver() {
        // A dotted address returns with test port 0, and the push URL carries no port.
        assertReturned(scanned("192.168.1.5"), "192.168.1.5", 0);
        assertEquals("srt://192.168.1.5?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0", StreamManager.INSTANCE.getPushUrl());
    }
}
