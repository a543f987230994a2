/*
 * Runs whole pushes from MainActivity to a PcReceiver on loopback, with the camera device, its
 * session and the encoder shadowed and a fake mic, so video and audio packets really cross UDP and
 * are counted by type. Each test opens the screen with openPushScreen, which also hands its
 * preview a surface. A push then starts through scan, which feeds the scan screen a generated QR
 * code naming the receiver's port and a test port, and passes its result back. The app works on
 * its own threads, so tests wait in real time with PcReceiver.waitFor, which also drains the main
 * looper. @After stops the audio and surface singletons so no push outlives its test.
 */
package com.zalvozo.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvozo.remotecamera.fragments.ProjectionFragment;
import com.zalvozo.remotecamera.weight.FloatRecordView;
import com.zalvozo.remotecamera.weight.RimoScanView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import unnamed.AudioRecorder;
import unnamed.AudioSender;
import unnamed.CameraFragment;
import unnamed.ScreenSize;
import unnamed.StreamManager;
import unnamed.SurfaceFactory;

/**
 * The push to a receiver on this machine: the scan's result starts it, the network test and the
 * cast SDK's reports steer it, the stop button ends it. The receiver is a UDP socket that keeps the
 * packets the SDK stand-in sends (16-byte header: type 1 video config, 2 video, 3 audio config,
 * 4 audio).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraDeviceShadow.class, CameraSessionShadow.class, DeviceEncoder.class}, qualifiers = "w360dp-h780dp-xhdpi")
public class PushTest {
    // A new receiver for each test, on a port the system picks; its packet list is what the
    // assertions count.
    private PcReceiver receiver;
    // The test's push screen, set by openPushScreen and torn down in stop().
    private ActivityController<MainActivity> controller;

    @Before
    public void phone() throws Exception {
        // The receiver is bound first so its port is ready for the QR code.
        receiver = new PcReceiver();
        DeviceCameras.install();
        DeviceEncoder.install();
        ScreenSize.setResolution(2); // 480p, which the encoder keeps up with on few cores
        // The phone's Wi-Fi address lies in the receiver's 127.0.0.x range, which the network
        // test's same-subnet case needs.
        wifi("127.0.0.5");
        DeviceMic.install();
    }

    @After
    public void stop() {
        // Cleared so that only the projection tests bind the app's real service.
        System.clearProperty("robolectric.bindRealServices");
        if (controller != null) controller.pause().stop().destroy();
        // The audio sender, recorder and surface factory are singletons that outlive the activity,
        // so they are stopped here before the next test starts.
        AudioSender.getInstance().stop();
        AudioRecorder.Companion.getInstance().stopRecord();
        SurfaceFactory.getInstance().release();
        // Closing the socket also ends the receiver's reading thread.
        receiver.close();
    }

    @Test
    public void scanStartsThePushTheReceiverGetsVideoAndAudioAndStopEndsIt() throws Exception {
        MainActivity push = openPushScreen();
        // With test port 0, the push starts straight after the scan and success is toasted.
        scan(push, 0);
        assertEquals(push.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());
        // While the push runs, the label shows unconnected_device; after the stop it shows
        // connected_device.
        assertEquals(push.getString(R.string.unconnected_device), push.getBinding().tvConnect.getText().toString());
        // Within 5 s of real time, the receiver must get at least one video config, three video
        // packets, one audio config and ten audio packets.
        PcReceiver.waitFor(() -> receiver.count(1) > 0 && receiver.count(2) >= 3 && receiver.count(3) > 0 && receiver.count(4) >= 10, 5000);

        pressPush(push);
        // Pressing push during a push asks for confirmation, and the confirm button stops it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        assertEquals(push.getString(R.string.connected_device), push.getBinding().tvConnect.getText().toString());
        // The stop also empties the push URL.
        assertEquals("", StreamManager.INSTANCE.getPushUrl());
        // 200 ms lets packets already in flight arrive before the list is cleared; nothing may
        // arrive in the next 300 ms.
        Thread.sleep(200);
        receiver.packets.clear();
        Thread.sleep(300);
        assertEquals(0, receiver.packets.size());
    }

    @Test
    public void micGoesOnAfterThePushScreenComesBackAndInTheNextPush() throws Exception {
        MainActivity push = openPushScreen();
        scan(push, 0);
        PcReceiver.waitFor(() -> receiver.count(4) > 0, 3000);
        // Pause and stop take the mic off; restart and resume must bring it back, shown by ten
        // more audio packets within 2 s.
        controller.pause().stop(); // the user looks at another app for a while
        controller.restart().resume();
        long heard = receiver.count(4);
        PcReceiver.waitFor(() -> receiver.count(4) > heard + 10, 2000);

        // This push is stopped and a new one started, and the new push's audio must flow too.
        pressPush(push);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        scan(push, 0);
        long before = receiver.count(4);
        PcReceiver.waitFor(() -> receiver.count(4) > before + 10, 2000);
    }

    @Test
    public void micStaysOffOnceStoppedAfterADoubleStartAndAnUnmuteWhilePaused() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        // Each read of the fake mic is counted, takes 20 ms and fills the whole buffer, so a live
        // recording thread keeps raising the count.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        AudioRecorder mic = AudioRecorder.Companion.getInstance();
        // Starting twice must not leave a second reader running after the stop.
        mic.startRecord();
        mic.startRecord();
        PcReceiver.waitFor(() -> reads.get() > 0, 2000);
        mic.pause(); // the push screen goes away
        // Unmuting while paused must not restart reading.
        mic.setMuted(false);
        mic.stopRecord();
        // After 300 ms for the stop to settle, a further 300 ms must add no reads.
        Thread.sleep(300);
        int stopped = reads.get();
        Thread.sleep(300);
        assertEquals(stopped, reads.get());
    }

    @Test
    public void networkTestConnectsWhenTheReceiverAnswersElseTellsWhichNetworkIsWrong() throws Exception {
        MainActivity push = openPushScreen();
        // nothing answers on the test port: same subnet, so the receiver is not running
        int closed = freePort();
        // With nothing listening on the port, the test fails; the dialog's title gives the Wi-Fi
        // hint and the push stays off, as the label shows connected_device.
        scan(push, closed);
        PcReceiver.waitFor(() -> dialogText(R.id.dialog_title) != null, 3000);
        assertEquals(push.getString(R.string.wifi_hint), dialogText(R.id.dialog_title));
        assertEquals(push.getString(R.string.connected_device), push.getBinding().tvConnect.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // the phone is on another subnet: both addresses are shown
        wifi("10.0.0.5");
        scan(push, closed);
        // The wait is for the phone-address line, which only this dialog has; both addresses are
        // formatted into their labels.
        PcReceiver.waitFor(() -> dialogText(R.id.tv_phone_ip) != null, 3000);
        assertEquals(push.getString(R.string.facility_ip, "127.0.0.1"), dialogText(R.id.tv_facility_ip));
        assertEquals(push.getString(R.string.phone_ip, "10.0.0.5"), dialogText(R.id.tv_phone_ip));
        ShadowDialog.getLatestDialog().dismiss();

        // an iperf3 server answers: the test runs (the app's 5 s), then the push starts
        int port = freePort();
        Process iperf = new ProcessBuilder("iperf3", "-s", "-1", "--forceflush", "-B", "127.0.0.1", "-p", String.valueOf(port)).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(iperf.getInputStream()));
            // Lines are read until the listening line, so the server accepts before the app runs
            // its test against it.
            for (String line = out.readLine(); line != null && !line.contains("listening"); line = out.readLine()) { }
            scan(push, port);
            // Right after the scan, the test dialog is up and no push runs yet.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(push.isPushRunning());
            // 12 s leaves room past the app's 5 s test.
            PcReceiver.waitFor(push::isPushRunning, 12000);
            assertEquals(push.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());
            PcReceiver.waitFor(() -> receiver.count(4) > 0, 5000);
        } finally {
            // The server is killed even when an assertion fails, so no iperf3 process is left
            // running.
            iperf.destroy();
        }
    }

    @Test
    public void pushFailureShowsTheReconnectDialogWithTheNetworkTipAndStopStops() throws Exception {
        MainActivity push = openPushScreen();
        receiver.close(); // the receiver's port refuses the packets
        scan(push, 0);
        // Sends to the closed port fail, and within 10 s the reconnect dialog shows the first
        // network tip as its cause.
        PcReceiver.waitFor(() -> dialogText(R.id.tv_cause) != null, 10000);
        assertEquals(push.getString(R.string.network_tip1), dialogText(R.id.tv_cause));
        // Cancel ends the push: the label goes back, the projection button hides and the audio
        // sender's push handle is 0.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel));
        assertEquals(push.getString(R.string.connected_device), push.getBinding().tvConnect.getText().toString());
        assertEquals(View.GONE, push.getBinding().projectionBtn.getVisibility());
        assertEquals(0L, AudioSender.getInstance().getPushHandle());
    }

    @Test
    public void projectionButtonAsksForCaptureSharesTheScreenThroughTheServiceAndItsStopReturnsToTheCamera() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // the system binds the app's own service
        MainActivity push = openPushScreen();
        scan(push, 0);
        tap(push.getBinding().projectionBtn);
        ShadowActivity.IntentForResult asked = shadowOf(push).getNextStartedActivityForResult();
        // Screen capture is asked for with request code 11; a cancel toasts the refusal and keeps
        // the camera fragment.
        assertEquals(11, asked.requestCode);
        shadowOf(push).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(push.getString(R.string.refused_record), ShadowToast.getTextOfLatestToast());
        assertTrue(push.getCurFragment() instanceof CameraFragment);

        // granted (the system's part; the real grant also holds the MediaProjection token, which Robolectric can't make)
        tap(push.getBinding().projectionBtn);
        asked = shadowOf(push).getNextStartedActivityForResult();
        // An OK result swaps in the projection fragment and posts a notification titled
        // screen_sharing.
        shadowOf(push).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(push.getCurFragment() instanceof ProjectionFragment);
        NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(push.getString(R.string.screen_sharing),
                shadowOf(notes).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the floating stop button: back to the camera, whose video and the mic are pushed again
        long configs = receiver.count(1), audio = receiver.count(4);
        // The click goes to the first child of a FloatRecordView made here; it must bring back the
        // camera and remove the notification.
        new FloatRecordView(push).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(push.getCurFragment() instanceof CameraFragment);
        assertEquals(0, shadowOf(notes).getAllNotifications().size());
        // Within 3 s, a new video config and more than five further audio packets must arrive.
        PcReceiver.waitFor(() -> receiver.count(1) > configs && receiver.count(4) > audio + 5, 3000);
    }

    @Test
    public void projectionScreensStopRightAfterItsGrantDropsItsPendingBind() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        MainActivity push = openPushScreen();
        scan(push, 0);
        tap(push.getBinding().projectionBtn);
        shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // Service connections bound once the projection screen is up; the stop below must leave
        // the count at this value.
        int binds = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        TextView share = push.getCurFragment().requireView().findViewById(R.id.projection);
        // A second grant starts a bind, and the stop comes before any looper idle, so the service
        // has not connected yet.
        share.performClick();
        shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        share.performClick(); // stop, before the service has connected
        shadowOf(Looper.getMainLooper()).idle();
        // The pending bind is dropped, so the count is what it was before this share.
        assertEquals(binds, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    /** The push screen with its permissions granted, its camera preview shown. */
    MainActivity openPushScreen() {
        // With both permissions granted, the screen opens straight onto the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity push = controller.get();
        // Idle, hand the preview a surface, then idle again: the camera opens only after the
        // TextureView listener fires.
        shadowOf(Looper.getMainLooper()).idle();
        TextureView preview = ((CameraFragment) push.getCurFragment()).getBinding().preview;
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), preview.getWidth(), preview.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        return push;
    }

    /** Taps the push button and scans the receiver's code (this receiver, test port testPort); the scan's result comes back. */
    void scan(MainActivity push, int testPort) throws Exception {
        // With no push running, the push button starts the scan screen for a result.
        pressPush(push);
        Intent asked = shadowOf(push).getNextStartedActivityForResult().intent;
        assertEquals(QrcodeMainActivity.class.getName(), asked.getComponent().getClassName());
        // The push screen is stopped while the scanner is in front of it.
        controller.pause().stop(); // the scan screen covers the push screen
        ActivityController<QrcodeMainActivity> scanner = Robolectric.buildActivity(QrcodeMainActivity.class, asked).setup();
        // The code is JSON: port1 carries the receiver's UDP port, and port2 the network test's
        // port.
        String code = "{\"type\":\"direct.app.remotecamera.local.connect\",\"ip\":\"127.0.0.1\",\"port1\":" + receiver.port()
                + ",\"port2\":" + testPort + "}";
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400);
        int[] pixels = new int[400 * 400];
        // Pixels are row-major: pixel i is at x = i % 400, y = i / 400, black where the matrix bit
        // is set and white elsewhere; for example, i = 401 reads the module at (1, 1).
        for (int i = 0; i < pixels.length; i++) pixels[i] = qr.get(i % 400, i / 400) ? 0xff000000 : 0xffffffff;
        ((RimoScanView) scanner.get().findViewById(R.id.cusScanView)).parseBitmap(Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888));
        // The scanner finishes once it has decoded the bitmap and set its result.
        PcReceiver.waitFor(() -> scanner.get().isFinishing(), 5000);
        scanner.pause();
        // The scanner's own result code and intent are passed to the push screen for the request
        // it made.
        shadowOf(push).receiveResult(asked, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        // The push screen comes back in front before the scanner is destroyed, the order of a real
        // return.
        controller.restart().resume();
        scanner.stop().destroy();
        // Idling runs the work the result starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wifi(String phoneIp) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Sets the address the app reads as the phone's IP, and marks the active network as
        // connected Wi-Fi.
        shadowOf(info).setInetAddress(InetAddress.getByName(phoneIp));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, when it is not showing, or when it lacks that view;
        // waitFor polls on this.
        TextView text = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return text != null ? text.getText().toString() : null;
    }

    // Wall-clock time of the last push tap; it starts at 0, so the first press does not wait.
    private long lastPush;

    /** Taps the push button, a second after the last tap was handled (the screen ignores quicker taps, timed by the wall clock). */
    void pressPush(MainActivity push) throws InterruptedException {
        // Sleeps whatever is left of 1100 ms since the last press, for example 400 ms if 700 ms
        // have passed; the looper clock that tap moves is not the clock this guard reads.
        Thread.sleep(Math.max(0, lastPush + 1100 - System.currentTimeMillis()));
        tap(push.getBinding().pushLayout);
        lastPush = System.currentTimeMillis();
    }

    static void tap(View v) {
        v.performClick();
        // Advances the looper's clock by 1100 ms, running what the tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free loopback port; the socket closes on return,
        // leaving the port with no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }
}
