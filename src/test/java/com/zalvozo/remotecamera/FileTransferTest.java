/*
 * Drives the app's file sending against a PcFileHelper on a free local port, whose received files
 * land in root/resources. A test reaches the send screen in one of two ways: it holds a generated
 * QR code in front of the scanner, or it opens QrcodeSuccessActivity directly with ip and port
 * extras. It then answers the pickers with DeviceDocuments.picked. Next it polls until
 * FirstActivity's rows show each file as Sent or Failed, and compares the received bytes with the
 * originals. Every screen opened through open is recorded in started and torn down in @After
 * before the helper stops.
 */
package com.zalvozo.remotecamera;

import static com.zalvozo.remotecamera.FirstActivityTest.rows;
import static com.zalvozo.remotecamera.FirstActivityTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import com.ailiwean.core.view.FreeZxingView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvozo.remotecamera.data.FileTransmissionStateData;
import com.zalvozo.remotecamera.event.FtpInfoEvent;
import com.zhihu.matisse.ui.MatisseActivity;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File received;
    private int port;
    private PcFileHelper pc;

    @BeforeClass
    public static void noBackend() {
        // Points the app's backend at loopback port 1, where these tests run no server.
        System.setProperty("remotecamera.server", "http://127.0.0.1:1");
    }

    @Before
    public void startFileHelper() throws Exception {
        PrefsHelper.INSTANCE.put("FIRST_REMIND", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opening and closing a socket on port 0 only serves to learn a free port number for
        // PcFileHelper.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File root = tmp.newFolder("pc");
        // PcFileHelper writes incoming files under root/resources, so every byte comparison reads
        // from here.
        received = new File(root, "resources");
        pc = new PcFileHelper(port, root);
    }

    @After
    public void stopFileHelper() {
        // a screen left open stays subscribed to the app's event bus
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        pc.stop();
    }

    /**
     * Filled by open; emptied only when the JUnit instance is dropped after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume before the activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        started.add(c);
        return c.get();
    }

    @Test
    public void scannedFileHelperReceivesBothPickedDocumentsAndHomeListsThemAsSent() throws Exception {
        FirstActivity home = open(FirstActivity.class, null);
        home.findViewById(R.id.btn_storage).performClick();
        Activity scan = open(QrcodeTransmissionFileActivity.class, shadowOf(home).getNextStartedActivity());
        // The phone is given the same address as the code's ip, so the scanner treats the receiver
        // as reachable.
        phoneAddress("127.0.0.1");
        // The tag "FileServer.local.connecting" is the kind of code the page accepts; a code with
        // another tag closes the page instead, as the fourth test shows.
        show(scan, "{\"ip\":\"127.0.0.1\",\"port\":" + port + ",\"tag\":\"FileServer.local.connecting\",\"username\":\"\",\"password\":\"\"}");
        // The scan result is handled asynchronously, so the test polls until the next screen is
        // started.
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals(QrcodeSuccessActivity.class.getName(), shadowOf(scan).peekNextStartedActivity().getComponent().getClassName());
        Activity send = open(QrcodeSuccessActivity.class, shadowOf(scan).getNextStartedActivity());
        assertTrue(scan.isFinishing());

        // The transfer-file option starts a system document picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_transfer_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        File report = document("report.pdf", 300_000);
        File cv = document("cv.txt", 20);
        // Answers that picker with two content URIs, for report.pdf first and then cv.txt.
        shadowOf(send).receiveResult(picker.intent, Activity.RESULT_OK, DeviceDocuments.picked(report, cv));
        assertTrue(send.isFinishing());

        // Waits until both rows exist and both read Sent; either one alone is not enough.
        waitUntil(() -> rows(home).size() == 2 && rows(home).stream().allMatch(r -> r.endsWith(" Sent")));
        // sent under the names of the copies the phone made: the picked name with digits added (a short one padded)
        assertTrue(rows(home).toString(), rows(home).get(0).matches("cv_\\d+\\.txt Sent"));
        assertTrue(rows(home).toString(), rows(home).get(1).matches("report\\d+\\.pdf Sent"));
        // The text before the space is the name the PC received, so the received file must match
        // the picked original byte for byte.
        assertArrayEquals(Files.readAllBytes(cv.toPath()), Files.readAllBytes(new File(received, rows(home).get(0).split(" ")[0]).toPath()));
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(new File(received, rows(home).get(1).split(" ")[0]).toPath()));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.transfer_file_success)));
    }

    @Test
    public void photosAndVideosPickedInTheMediaPickerReachTheFileHelperUnderTheirOwnNames() throws Exception {
        FirstActivity home = open(FirstActivity.class, null);
        // Opens the send screen directly with ip and port extras, skipping the scan.
        Activity send = open(QrcodeSuccessActivity.class, new Intent().putExtra("ip", "127.0.0.1").putExtra("port", port));
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_from_photo).performClick();
        ShadowActivity.IntentForResult media = shadowOf(send).getNextStartedActivityForResult();
        // MatisseActivity is opened with the very intent the send screen started for a result, and
        // it in turn starts the system picker.
        Activity picker = open(MatisseActivity.class, media.intent);
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        File photo = document("holiday.jpg", 150_000);
        File video = document("clip.mp4", 250_000);
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, DeviceDocuments.picked(photo, video));
        assertTrue(picker.isFinishing());
        // Relays the media picker's result code and data back to the send screen, as Android would
        // when the picker finishes.
        shadowOf(send).receiveResult(media.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(send.isFinishing());

        waitUntil(() -> rows(home).size() == 2 && rows(home).stream().allMatch(r -> r.endsWith(" Sent")));
        // Unlike the document picker path, the media picker path keeps the picked names unchanged.
        assertEquals(Arrays.asList("clip.mp4 Sent", "holiday.jpg Sent"), rows(home));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(received, "clip.mp4").toPath()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(received, "holiday.jpg").toPath()));
    }

    @Test
    public void filesGoOneAtATimeAndAFailedOneIsSkipped() throws Exception {
        FirstActivity home = open(FirstActivity.class, null);
        File one = document("one.bin", 200_000);
        File two = document("two.bin", 200_000);
        // gone.bin is never created, so it is the one file that cannot be read.
        List<FileTransmissionStateData> picked = new ArrayList<>(Arrays.asList(
                new FileTransmissionStateData(new File(tmp.getRoot(), "gone.bin").getPath(), 0, "gone.bin", 1),
                new FileTransmissionStateData(one.getPath(), 0, "one.bin", 1),
                new FileTransmissionStateData(two.getPath(), 0, "two.bin", 1)));
        // The transfer starts straight from an FtpInfoEvent on the default EventBus, with no scan
        // or picker.
        EventBus.getDefault().post(new FtpInfoEvent("127.0.0.1", port, picked));

        // The rows appear in the reverse of the posted order, and only the missing file is marked
        // Failed.
        List<String> expected = Arrays.asList("two.bin Sent", "one.bin Sent", "gone.bin Failed");
        waitUntil(() -> rows(home).equals(expected));
        assertEquals(expected, rows(home));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.transfer_file_failure)));
        // A peak of one open connection shows the files went one at a time, and zero open at the
        // end shows every connection was closed.
        assertEquals(1, pc.mostOpen.get());
        assertEquals(0, pc.open.get());
        // Only the two readable files arrive; gone.bin leaves nothing behind on the PC side.
        assertEquals(Arrays.asList("one.bin", "two.bin"), Arrays.asList(received.list()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(received, "one.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(received, "two.bin").toPath()));
    }

    @Test
    public void aCodeFromAnotherNetworkShowsBothAddressesAndAnotherKindOfCodeClosesThePage() throws Exception {
        phoneAddress("192.168.5.20");
        Activity scan = open(QrcodeTransmissionFileActivity.class, null);
        show(scan, "{\"ip\":\"127.0.0.1\",\"port\":" + port + ",\"tag\":\"FileServer.local.connecting\",\"username\":\"\",\"password\":\"\"}");
        // Polls until the latest dialog is the one holding the phone-address view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_ip) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Receiver IP: 127.0.0.1", ((TextView) dialog.findViewById(R.id.tv_facility_ip)).getText().toString());
        assertEquals("Phone IP: 192.168.5.20", ((TextView) dialog.findViewById(R.id.tv_phone_ip)).getText().toString());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(scan.isFinishing());

        Activity again = open(QrcodeTransmissionFileActivity.class, null);
        // A code with a different tag is refused: the page shows a toast and finishes without
        // starting another screen.
        show(again, "{\"ip\":\"192.168.5.30\",\"port\":9000,\"tag\":\"Receiver.local.connecting\",\"username\":\"\",\"password\":\"\"}");
        waitUntil(again::isFinishing);
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("请扫描文件助手二维码进行文件传输"));

        // a code that is no JSON at all, such as a web link, is reported as no content
        show(open(QrcodeTransmissionFileActivity.class, null), "https://example.com/download");
        waitUntil(() -> ShadowToast.showedToast("未扫描到内容"));
        assertTrue(ShadowToast.showedToast("未扫描到内容"));
    }

    @Test
    public void aPhotoPickedInTheGalleryWithoutAFilePathIsSentAsACopy() throws Exception {
        // With this manufacturer, the photo option starts an ACTION_PICK gallery (checked below)
        // instead of the media picker used in the second test.
        ShadowBuild.setManufacturer("HUAWEI");
        FirstActivity home = open(FirstActivity.class, null);
        Activity send = open(QrcodeSuccessActivity.class, new Intent().putExtra("ip", "127.0.0.1").putExtra("port", port));
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_from_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File photo = document("holiday.jpg", 150_000);
        // DeviceDocuments gives a null "_data" column, so the app has no file path and must send a
        // copy.
        shadowOf(send).receiveResult(gallery.intent, Activity.RESULT_OK, DeviceDocuments.picked(photo));

        waitUntil(() -> rows(home).size() == 1 && rows(home).get(0).endsWith(" Sent"));
        // The copy is sent under the picked name with digits added before the extension.
        assertTrue(rows(home).toString(), rows(home).get(0).matches("holiday\\d+\\.jpg Sent"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(received, rows(home).get(0).split(" ")[0]).toPath()));
    }

    /** The phone on Wi-Fi with this address (the device's part). */
    private static void phoneAddress(String ip) throws Exception {
        // Builds a WifiInfo carrying the given address and installs it as the WifiManager's
        // current connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** Holds the QR code of the text in front of the page's scanner. */
    private static void show(Activity page, String text) throws Exception {
        // Encodes the text as a 400 x 400 QR code.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int[] px = new int[400 * 400];
        // The pixels are stored row by row: x is i % 400 and y is i / 400, with set modules opaque
        // black and the rest opaque white.
        for (int i = 0; i < px.length; i++) px[i] = qr.get(i % 400, i / 400) ? 0xff000000 : 0xffffffff;
        ((FreeZxingView) page.findViewById(R.id.cusScanView)).parseBitmap(Bitmap.createBitmap(px, 400, 400, Bitmap.Config.ARGB_8888));
    }

    /** A document of that size on the phone. */
    private File document(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable, so equal sizes give equal bytes.
        new Random(size).nextBytes(bytes);
        // A new folder for each document lets two tests use the same file name without clashing.
        File f = new File(tmp.newFolder(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }
}
