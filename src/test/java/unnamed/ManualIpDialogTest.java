/*
 * Drives the scan screen's manual address dialog. screenWithDialog builds a QrcodeMainActivity and
 * clicks the keyboard icon, and submit fills the IP and port fields of the newest dialog and
 * presses confirm. The tests then check the error state for bad input, and the result, push URL
 * and saved address for good input. Each built screen is kept in screens so closeScreens can
 * destroy it, and the main looper is idled after each click so posted work has run before any
 * assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.zalvozo.remotecamera.QrcodeMainActivity;
import com.zalvozo.remotecamera.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The receiver address typed by hand on the scan screen (keyboard icon). */
@RunWith(RobolectricTestRunner.class)
public class ManualIpDialogTest {
    private final List<ActivityController<QrcodeMainActivity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // the screens stay registered on the (process-wide) event bus until destroyed
        for (ActivityController<QrcodeMainActivity> c : screens) c.pause().stop().destroy();
    }

    private QrcodeMainActivity screenWithDialog() {
        // setup() creates, starts and resumes the activity, so its views exist for findViewById.
        ActivityController<QrcodeMainActivity> c = Robolectric.buildActivity(QrcodeMainActivity.class).setup();
        screens.add(c);
        c.get().findViewById(R.id.iv_keyboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static Dialog submit(String ip, String port) {
        // Always the most recently shown dialog, which after screenWithDialog is that screen's
        // address dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ip)).setText(ip);
        ((EditText) dialog.findViewById(R.id.et_port)).setText(port);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void badAddressesShowTheErrorState() {
        QrcodeMainActivity screen = screenWithDialog();
        // An octet over 255, three parts, five parts, an empty part, an empty IP, and an empty
        // port.
        String[][] bad = {{"256.1.1.1", "9000"}, {"10.0.0", "9000"}, {"10.0.0.1.2", "9000"}, {"10..0.1", "9000"},
            {"", "9000"}, {"10.0.0.1", ""}};
        for (String[] entry : bad) {
            Dialog dialog = submit(entry[0], entry[1]);
            EditText ip = dialog.findViewById(R.id.et_ip);
            assertTrue(entry[0], dialog.isShowing());
            // Each bad entry keeps the dialog open with the error text shown, the IP field emptied
            // and the error background set; comparing constant states checks the drawable resource
            // rather than the instance.
            assertEquals(entry[0], View.VISIBLE, dialog.findViewById(R.id.tv_error_msg).getVisibility());
            assertEquals(entry[0], "", ip.getText().toString());
            assertSame(entry[0], screen.getDrawable(R.drawable.bg_edit_error).getConstantState(), ip.getBackground().getConstantState());
            assertFalse(entry[0], screen.isFinishing());
            // No bad entry saved anything under ip_key.
            assertEquals("", PrefsHelper.INSTANCE.getString("ip_key"));
        }
        // typing again clears the error
        EditText ip = ShadowDialog.getLatestDialog().findViewById(R.id.et_ip);
        // Any change to the IP text hides the error and restores the normal background.
        ip.setText("1");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_msg).getVisibility());
        assertSame(screen.getDrawable(R.drawable.bg_edit).getConstantState(), ip.getBackground().getConstantState());
    }

    @Test
    public void goodAddressReturnsLikeAScanAndIsOfferedNextTime() {
        QrcodeMainActivity screen = screenWithDialog();
        Dialog dialog = submit("127.0.0.1", "9000");

        // A valid address closes the dialog and finishes the screen with RESULT_OK, the IP in
        // "ip", testNetworkPort 0, and an SRT push URL built from the IP and port.
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("127.0.0.1", shadowOf(screen).getResultIntent().getStringExtra("ip"));
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("testNetworkPort", -1));
        assertEquals("srt://127.0.0.1:9000?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0", StreamManager.INSTANCE.getPushUrl());

        // A second screen's dialog comes filled in with the IP just accepted.
        screenWithDialog();
        assertEquals("127.0.0.1", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_ip)).getText().toString());
    }
}
