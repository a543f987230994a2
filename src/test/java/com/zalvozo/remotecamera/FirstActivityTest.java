/*
 * Robolectric tests drive the home screen: its banner and account icon, the login result, the
 * permission dialogs in front of the camera and file screens, and the list of transfer records
 * stored under TRANSFER_FILE_RECORD. Uploads start when a test posts an FtpInfoEvent on the
 * default EventBus with a loopback port that gives no useful answer. waitUntil lets the real
 * network work run while it pumps the main looper, and rows reads the list as it is laid out on
 * screen. Screens built through open are torn down after each test in closeScreens.
 */
package com.zalvozo.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zalvozo.remotecamera.data.FileTransmissionStateData;
import com.zalvozo.remotecamera.event.FtpInfoEvent;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * Runs once before any screen of the class is built, so the property is already set when the
     * first activity starts.
     */
    @BeforeClass
    public static void noBackend() {
        // the update check asks the backend; nothing listens there
        System.setProperty("remotecamera.server", "http://127.0.0.1:1");
    }

    /**
     * Holds every controller built through open, plus any added by hand; a test that destroys one
     * itself must remove it from here so it is not destroyed twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void consentGiven() {
        // Set before every test, so each screen starts with the same stored value.
        PrefsHelper.INSTANCE.put("FIRST_REMIND", false);
    }

    @After
    public void closeScreens() {
        // a screen left open stays subscribed to the app's event bus
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /**
     * setup() takes the screen through create, start and resume, so its views are ready to be read
     * and clicked on return.
     */
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        started.add(c);
        return c.get();
    }

    @Test
    public void homeShowsBannerAndAccountAndItsButtonsLeadThroughThePermissionDialogs() {
        FirstActivity home = open(FirstActivity.class);
        assertEquals(R.mipmap.banner_1, shadowOf(shownPage(home.findViewById(R.id.banner)).getDrawable()).getCreatedFromResId());
        ImageView account = home.findViewById(R.id.iv_account);
        assertEquals(R.drawable.ic_account_circle, shadowOf(account.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, home.findViewById(R.id.tv_transferred_file_title).getVisibility());

        // logged out: the account icon opens login, and a login that succeeds fills the icon
        account.performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Hands RESULT_OK back to the home screen as though the started login screen had finished.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(R.drawable.ic_account_circle_fill, shadowOf(account.getDrawable()).getCreatedFromResId());

        assertEquals(MainActivity.class.getName(), throughPermissionDialog(home, R.id.btn_camera,
                R.string.camera_permission, Manifest.permission.CAMERA));
        assertEquals(QrcodeTransmissionFileActivity.class.getName(), throughPermissionDialog(home, R.id.btn_storage,
                R.string.get_permission, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // once allowed, the buttons open their screens straight away
        home.findViewById(R.id.btn_storage).performClick();
        assertEquals(QrcodeTransmissionFileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the button, checks the dialog's title, taps its confirm button, allows the permission; returns the screen started. */
    private static String throughPermissionDialog(Activity home, int button, int title, String permission) {
        home.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(permission), Arrays.asList(request.requestedPermissions));
        // Granted before the result is delivered, so any permission check the screen makes while
        // handling the result sees it as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // 0 is PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void recordsShowPendingAsFailedAfterARestartAndNewestOnTop() throws Exception {
        // the last run ended while a.pdf was still waiting
        PrefsHelper.INSTANCE.putString("TRANSFER_FILE_RECORD", "[{\"path\":\"/sdcard/a.pdf\",\"state\":0,\"name\":\"a.pdf\",\"time\":1},"
                + "{\"path\":\"/sdcard/b.txt\",\"state\":1,\"name\":\"b.txt\",\"time\":2}]");
        ActivityController<FirstActivity> run = Robolectric.buildActivity(FirstActivity.class).setup();
        started.add(run);
        assertEquals(View.VISIBLE, run.get().findViewById(R.id.tv_transferred_file_title).getVisibility());
        assertEquals(Arrays.asList("a.pdf Failed", "b.txt Sent"), rows(run.get()));

        // two new files for a PC that does not answer: both fail, the new ones above the old, the last picked on top
        int closed;
        // Binding to port 0 picks a free port, and closing the socket leaves that port with no
        // listener, so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        List<FileTransmissionStateData> picked = new ArrayList<>(Arrays.asList(
                new FileTransmissionStateData("/sdcard/c.jpg", 0, "c.jpg", 3), new FileTransmissionStateData("/sdcard/d.mp4", 0, "d.mp4", 4)));
        EventBus.getDefault().post(new FtpInfoEvent("127.0.0.1", closed, picked));
        List<String> expected = Arrays.asList("d.mp4 Failed", "c.jpg Failed", "a.pdf Failed", "b.txt Sent");
        // waitUntil gives up silently after ten seconds, so the assertion after it is what reports
        // a timeout.
        waitUntil(() -> rows(run.get()).equals(expected));
        assertEquals(expected, rows(run.get()));
        assertTrue(ShadowToast.showedToast(run.get().getString(R.string.connect_failure_check_network)));

        // the next start shows what was stored, in the same order
        run.pause().stop().destroy();
        // Removed because it was already destroyed above.
        started.remove(run);
        assertEquals(expected, rows(open(FirstActivity.class)));
    }

    @Test
    public void anUploadOfAClosedHomeScreenLeavesTheNextScreensRecordsAlone() throws Exception {
        PrefsHelper.INSTANCE.putString("TRANSFER_FILE_RECORD", "");
        // This socket accepts the upload's connection but never replies; the timeout limits
        // accept() to ten seconds.
        try (ServerSocket slowPc = new ServerSocket(0)) {
            slowPc.setSoTimeout(10000);
            // Not added to started, because it is destroyed by hand while its upload is still held
            // open.
            ActivityController<FirstActivity> old = Robolectric.buildActivity(FirstActivity.class).setup();
            EventBus.getDefault().post(new FtpInfoEvent("127.0.0.1", slowPc.getLocalPort(),
                    new ArrayList<>(Arrays.asList(new FileTransmissionStateData("/sdcard/c.jpg", 0, "c.jpg", 3)))));
            // Blocks until the old screen's upload connects, and keeps that connection open so the
            // upload stays pending after the screen is gone.
            Socket held = slowPc.accept();
            old.pause().stop().destroy();

            // the next home screen sends e.jpg to a PC that does not answer, then the first upload gives up
            FirstActivity home = open(FirstActivity.class);
            // The port just above the held one, where the test expects no listener, so e.jpg fails
            // quickly.
            EventBus.getDefault().post(new FtpInfoEvent("127.0.0.1", slowPc.getLocalPort() + 1,
                    new ArrayList<>(Arrays.asList(new FileTransmissionStateData("/sdcard/e.jpg", 0, "e.jpg", 4)))));
            waitUntil(() -> rows(home).contains("e.jpg Failed"));
            // Closing the held connection lets the old upload end, after its screen was destroyed.
            held.close();
            // In a passing run this condition never holds, so the call waits the full ten seconds
            // to give the old upload time to overwrite the stored records; the assertion below
            // checks that e.jpg survived.
            waitUntil(() -> !PrefsHelper.INSTANCE.getString("TRANSFER_FILE_RECORD").contains("e.jpg"));
        }
        assertEquals(Arrays.asList("e.jpg Failed", "c.jpg Failed"), rows(open(FirstActivity.class)));
    }

    /** The home list's rows as the user reads them: "name state". */
    static List<String> rows(Activity home) {
        RecyclerView list = home.findViewById(R.id.rv_transfer_file_list);
        // The list has no child rows until it is measured and laid out, here 1080 px wide and at
        // most 4000 px tall.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        // Children come in layout order, so index 0 is the top row on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_state)).getText());
        }
        return rows;
    }

    /** Lets the app's background work (network) go on in real time, running the main looper, until done or 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms cap the wait at about ten seconds, and the method returns without an
        // error when that cap is reached.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Runs the main-looper tasks that background threads have posted since the last round,
            // such as list updates after a failed upload.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The banner's page on show. */
    private static ImageView shownPage(ViewGroup banner) {
        // Returns the first visible ImageView child, taken to be the page the banner is showing.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            if (page instanceof ImageView && page.getVisibility() == View.VISIBLE) return (ImageView) page;
        }
        throw new AssertionError("the banner shows no image");
    }
}
