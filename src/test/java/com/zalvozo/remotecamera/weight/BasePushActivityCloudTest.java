/*
 * Starts the main screen on a fresh app with camera and audio granted, then taps the cloud button.
 * It checks that no fragment tagged "cloud" is added and that a dialog with the login tip and a
 * go-to-login button appears instead. Confirming that dialog must start LoginActivity for a
 * result, under the request code ScreenSize.loginRequestCode().
 */
package com.zalvozo.remotecamera.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import com.zalvozo.remotecamera.LoginActivity;
import com.zalvozo.remotecamera.MainActivity;
import com.zalvozo.remotecamera.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import unnamed.ScreenSize;

/** The push screen's cloud button without a login. */
@RunWith(RobolectricTestRunner.class)
public class BasePushActivityCloudTest {
    @Test
    public void loggedOutCloudButtonOffersLoginInsteadOfTheSheet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cloud_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The sheet is looked up by its tag, and null means it was never added.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("cloud"));
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.cloud_login_tip), ((TextView) login.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(main.getString(R.string.go_to_login), ((TextView) login.findViewById(R.id.dialog_confirm)).getText().toString());
        login.findViewById(R.id.dialog_confirm).performClick();
        // The request code is checked so the main screen can tell the login's result apart from
        // other results.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(ScreenSize.loginRequestCode(), asked.requestCode);
    }
}
