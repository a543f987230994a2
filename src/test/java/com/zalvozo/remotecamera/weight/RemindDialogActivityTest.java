/*
 * Walks the first-start consent flow across the splash, consent, agreement and home screens. A
 * Robolectric shadow replaces crash-report startup, so agreeing can be checked through a static
 * flag. Agreeing finishes consent, starts crash reporting and writes FIRST_REMIND false, after
 * which splash goes home, both now and on a later start. Disagreeing ignores Back and shows a
 * dialog: confirm opens the agreement page, and cancel finishes every screen and kills the
 * process. The policy name inside the consent text is a clickable span that opens the same
 * agreement page.
 */
package com.zalvozo.remotecamera.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvozo.remotecamera.AgreementActivity;
import com.zalvozo.remotecamera.FirstActivity;
import com.zalvozo.remotecamera.R;
import com.zalvozo.remotecamera.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemindDialogActivityTest.ShadowCrashReport.class)
public class RemindDialogActivityTest {
    /**
     * The page the agreement screen must load, and the extra the clickable span must pass.
     */
    private static final String POLICY_URL = "https://www.company.example/legal/privacy/index.html";

    /** Keeps Bugly off the network: records that crash reporting was started. */
    @Implements(CrashReport.class)
    public static class ShadowCrashReport {
        static boolean started;

        /**
         * Same signature as the library method, so Robolectric runs this body instead of the real
         * one.
         */
        @Implementation
        protected static void initCrashReport(Context context, String appId, boolean debug) {
            started = true;
        }
    }

    @Test
    public void agreeingLeadsHomeAndTheNextStartSkipsTheConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent intent is reused twice: to build the consent screen and, later, to route its
        // result back to splash.
        ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
        RemindDialogActivity remind = Robolectric.buildActivity(RemindDialogActivity.class, consent.intent).setup().get();
        remind.findViewById(R.id.tv_agree).performClick();

        assertTrue(remind.isFinishing());
        assertTrue(ShadowCrashReport.started);
        // packageName + "_preferences" is the default preferences file. FIRST_REMIND reads true
        // when absent, so false proves it was written.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_preferences", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("FIRST_REMIND", true));
        // Hands the consent screen's result code and intent to splash, as the system would on
        // return.
        shadowOf(splash).receiveResult(consent.intent, shadowOf(remind).getResultCode(), shadowOf(remind).getResultIntent());
        assertEquals(FirstActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The second splash shares the same preferences. With FIRST_REMIND now false, it goes to
        // FirstActivity after its delay.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(FirstActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingOffersTheAgreementPageOrClosingTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RemindDialogActivity remind = Robolectric.buildActivity(RemindDialogActivity.class).setup().get();
        shadowOf(splash).getNextStartedActivity();
        // A full Back press, down then up, must leave the consent screen open.
        remind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        remind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(remind.isFinishing());

        remind.findViewById(R.id.tv_no_agree).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirm must both close the dialog and start the agreement page.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(remind).getNextStartedActivity();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, page).setup().get();
        assertEquals(POLICY_URL, shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());

        // Second refusal, this time choosing cancel. All three screens must finish, and
        // ShadowProcess records the kill instead of performing it.
        remind.findViewById(R.id.tv_no_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(remind.isFinishing());
        assertTrue(agreement.isFinishing());
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void thePolicyNameInTheTextOpensTheAgreementPage() {
        RemindDialogActivity remind = Robolectric.buildActivity(RemindDialogActivity.class).setup().get();
        TextView text = remind.findViewById(R.id.tv_remind);
        Spanned shown = (Spanned) text.getText();
        // Takes the first clickable span. Its range must cover exactly the privacy_policy string.
        ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
        assertEquals(remind.getString(R.string.privacy_policy),
                shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());
        // Calling onClick directly stands in for a tap on that range.
        link.onClick(text);
        Intent page = shadowOf(remind).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(POLICY_URL, page.getStringExtra(AgreementActivity.EXTRA_WEB_URL));
    }
}
