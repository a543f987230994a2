/*
 * Renders a receiver connection code into a real QR image with ZXing and hands that bitmap to the
 * scan view on the QR screen. It then pumps the main looper until the screen finishes. The test
 * checks the result the screen returns and the push URL left in StreamManager. Of the payload
 * fields, port1 ends up in the push URL and port2 comes back as the test port.
 */
package com.zalvozo.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvozo.remotecamera.weight.RimoScanView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import unnamed.StreamManager;

@RunWith(RobolectricTestRunner.class)
public class QrcodeMainActivityTest {
    @Test
    public void scanningTheReceiverCodeReturnsItsAddressAndTestPort() throws Exception {
        ActivityController<QrcodeMainActivity> controller = Robolectric.buildActivity(QrcodeMainActivity.class).setup();
        QrcodeMainActivity activity = controller.get();
        // The values trace through to the asserts: ip goes to the "ip" extra and into the push
        // URL, port1 9000 becomes the URL's port, and port2 5201 becomes testNetworkPort.
        String code = "{\"ip\":\"127.0.0.1\",\"port1\":9000,\"port2\":5201,"
                + "\"type\":\"direct.app.remotecamera.local.connect\"}";
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400);
        int[] pixels = new int[400 * 400];
        // Pixels are row-major, so index i maps to column i % 400 and row i / 400; for example, i
        // = 401 is column 1, row 1. Set modules become opaque black and the rest opaque white.
        for (int i = 0; i < pixels.length; i++) pixels[i] = qr.get(i % 400, i / 400) ? 0xff000000 : 0xffffffff;

        ((RimoScanView) activity.findViewById(R.id.cusScanView))
                .parseBitmap(Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888));
        // Waits at most 100 × 50 ms = 5 s. Each sleep lets results not yet posted arrive, and each
        // idle runs what the main looper already holds. The loop exits early once the screen is
        // finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If the loop ran out its 5 s without the screen finishing, the test fails here.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isPushSuccess", false));
        assertEquals("127.0.0.1", result.getStringExtra("ip"));
        assertEquals(5201, result.getIntExtra("testNetworkPort", 0));
        assertEquals("srt://127.0.0.1:9000?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0", StreamManager.INSTANCE.getPushUrl());
        // Ends the screen's lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
