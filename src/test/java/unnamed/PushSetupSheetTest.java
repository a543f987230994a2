/*
 * Opens the cloud push sheet from MainActivity for a user logged in at a local BackendStandIn and
 * checks the sheet's input rules and what happens when the screen is destroyed during a request.
 * Before each test, pointAppAt sends the app's requests to this backend, camera and audio
 * permissions are granted, and the account returned by login is saved. The backend's request log
 * shows whether get_push_url was ever asked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.atomic.AtomicReference;
import com.zalvozo.remotecamera.MainActivity;
import com.zalvozo.remotecamera.R;
import com.zalvozo.remotecamera.network.BackendStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud push sheet of a user logged in at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushSetupSheetTest {
    private BackendStandIn backend;

    @Before
    public void loggedIn() throws Exception {
        backend = new BackendStandIn();
        BackendStandIn.pointAppAt(backend.url);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AccountStore.Companion.getInstance().saveAccount(app, backend.login("13800138000"));
    }

    @After
    public void stop() throws Exception {
        backend.stop();
    }

    @Test
    public void emptyAccountOrBlankNameShowsItsToastAndAsksTheBackendNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cloud_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView account = sheet.findViewById(R.id.account_edit);
        TextView name = sheet.findViewById(R.id.name_edit);
        View start = sheet.findViewById(R.id.start_push);
        // With the account field empty the start button begins disabled.
        assertFalse(start.isEnabled());

        name.setText("Hall camera");
        // performClick calls the listener even on a disabled view, so the missing account shows
        // its toast.
        start.performClick();
        assertEquals(main.getString(R.string.input_account_zalvozo), ShadowToast.getTextOfLatestToast());

        account.setText("13900139000");
        // A name of only spaces counts as blank: the account alone enables the button, and the
        // name check then shows its own toast.
        name.setText("   ");
        assertTrue(start.isEnabled());
        start.performClick();
        assertEquals(main.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());

        // Runs posted work before checking that the sheet stayed open with its inputs visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.input_container).getVisibility());
        assertTrue(sheet.isShowing());
        // Neither rejected press reached the backend.
        assertTrue(backend.log().stream().noneMatch(line -> line.contains("get_push_url")));
    }

    @Test
    public void leavingWhileTheAddressIsAskedForShowsNoFailure() throws Exception {
        // Anything thrown on this thread while the screen goes away lands in crash instead of
        // ending the test, and the old handler is put back before the assertions.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash.set(e));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.cloud_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.account_edit)).setText("13800138000");
        ((TextView) sheet.findViewById(R.id.name_edit)).setText("Hall camera");
        sheet.findViewById(R.id.start_push).performClick();
        // The screen goes only once the request is out: its answer waits for the main looper.
        backend.waitFor("get_push_url");
        // The activity is destroyed while the answer is still waiting for the main looper.
        screen.pause().stop().destroy();
        // Gives the answer time to arrive before the looper runs to deliver it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        // Delivering the answer to a destroyed screen neither throws nor shows the failure toast.
        assertNull(crash.get());
        assertNotEquals(screen.get().getString(R.string.failed_obtain_address), ShadowToast.getTextOfLatestToast());
    }
}
