/*
 * Starts the splash screen on a fresh install, lets its delay pass, and checks that the next
 * screen it opens is the consent screen rather than home.
 */
package com.zalvozo.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.zalvozo.remotecamera.weight.RemindDialogActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void firstStartOpensTheConsentScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash start is delayed, so the test advances the looper clock 600 ms before
        // anything shows as started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RemindDialogActivity.class.getName(), next.getComponent().getClassName());
    }
}
