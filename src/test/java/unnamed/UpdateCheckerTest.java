/*
 * Checks UpdateChecker's handling of a server answer: which dialog or toast appears, how a skipped
 * version is stored, how a self-check waits for install permission and keeps the answer, and how
 * Update now passes the download to UpdateService. decide feeds an answer straight into
 * handleUpdateResponse and idles the main looper, so most tests point the app at an address they
 * do not expect to answer. The first test runs the whole path from FirstActivity against a
 * BackendStandIn serving a random APK. ranges and await are package-visible statics that
 * FileDownloaderTest also uses.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.zalvozo.baselib.network.ApiResponse;
import com.zalvozo.remotecamera.FirstActivity;
import com.zalvozo.remotecamera.LogoutActivity;
import com.zalvozo.remotecamera.R;
import com.zalvozo.remotecamera.network.BackendStandIn;
import com.zalvozo.update.data.UpdateResponse;
import com.zalvozo.update.ui.UpdateService;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {
        // Resets a preference and a static flag that an earlier test may have changed.
        PrefsHelper.INSTANCE.put("FIRST_REMIND", false);
        UpdateChecker.downloading = false;
    }

    @After
    public void releaseDownloader() {
        FileDownloader.getInstance(app).release();
    }

    @Test
    public void homeOffersTheNewVersionAndUpdateNowDownloadsItInChunksForTheInstaller() throws Exception {
        // Seed 8 gives the same 300000 bytes each run, which is the three 100000-byte ranges
        // checked below.
        byte[] apk = new byte[300_000];
        new Random(8).nextBytes(apk);
        File apkFile = File.createTempFile("update", ".apk");
        apkFile.deleteOnExit();
        Files.write(apkFile.toPath(), apk);
        // the example version file offers 1.0.4 (code 5, a normal update) to the installed 1.0.3 (code 4)
        BackendStandIn server = new BackendStandIn("--apk-file", apkFile.getPath());
        try {
            BackendStandIn.pointAppAt(server.url);
            Robolectric.buildActivity(FirstActivity.class).setup();
            // Waits for a shown dialog that has an update_now button, passing over any other
            // dialog shown first.
            Dialog offer = await(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.update_now) != null ? d : null;
            });
            assertEquals("Remote Camera 1.0.4 is available", title(offer));

            offer.findViewById(R.id.update_now).performClick();
            assertFalse(offer.isShowing());
            // Robolectric only records a started service's intent, so the service is created and
            // started by hand with that intent.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // One notification exists while the download runs.
            assertEquals(1, shadowOf(notes).getAllNotifications().size());

            Intent install = await(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File saved = new File(StorageUtils.getDownloadDir(app), "remotecamera-1.0.4.apk");
            // The APK is handed to the installer through the FileProvider authority rather than as
            // a file path.
            assertEquals(FileProvider.getUriForFile(app, "com.zalvozo.remote.FileProvider", saved), install.getData());
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            // Waits until the last chunk's request is logged before reading the whole log.
            server.waitFor("Range=bytes=200000-299999");
            assertEquals(List.of("bytes=0-99999", "bytes=100000-199999", "bytes=200000-299999"), ranges(server.log()));
            // The notification is gone once the installer has been started.
            assertEquals(0, shadowOf(notes).getAllNotifications().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theAnswerDecidesTheDialogAndASkippedVersionIsNotOfferedAgain() throws Exception {
        // Port 1 is not expected to answer, so answers come only through decide.
        BackendStandIn.pointAppAt("http://127.0.0.1:1");
        Activity account = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        String needNot = account.getString(R.string.need_not_down);

        // no newer version: nothing from home; "latest version" where the user asked (account page, silent)
        decide(account, null, 0, false);
        // Code 4 is the installed version's own code, so like a null answer it offers nothing.
        decide(account, version("4", "1.0.3", "1"), 0, false);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // Mode 0 that is not silent shows no latest-version toast, while mode 1 that is silent
        // does.
        assertFalse(ShadowToast.showedToast(needNot));
        decide(account, null, 1, true);
        assertTrue(ShadowToast.showedToast(needNot));

        // a normal update: skipping stores its name, the same version is then not offered, a newer one is
        decide(account, version("5", "1.0.4", "1"), 0, false);
        Dialog normal = ShadowDialog.getLatestDialog();
        assertEquals("Remote Camera 1.0.4 is available", title(normal));
        // Skip closes the dialog and stores the version name in versionFile under version.
        normal.findViewById(R.id.skip_version).performClick();
        assertFalse(normal.isShowing());
        assertEquals("1.0.4", FileStore.read("versionFile", "version", account));
        decide(account, version("5", "1.0.4", "1"), 0, false);
        // Still one dialog shown in total, because the stored name blocks the same version.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A newer code with another name is offered despite the stored skip.
        decide(account, version("6", "1.0.5", "1"), 0, false);
        assertEquals("Remote Camera 1.0.5 is available", title(ShadowDialog.getLatestDialog()));

        // a forced update is shown even when skipped, and only its update button closes it
        decide(account, version("5", "1.0.4", "2"), 0, false);
        // upgradeType 2 with the skipped name 1.0.4 still shows, and its dialog has an update
        // button and cannot be cancelled.
        Dialog force = ShadowDialog.getLatestDialog();
        assertNotNull(force.findViewById(R.id.update));
        assertFalse(shadowOf(force).isCancelable());
    }

    @Test
    public void selfCheckWaitsUntilInstallingIsAllowedThenOffersTheStoredVersion() throws Exception {
        BackendStandIn.pointAppAt("http://127.0.0.1:1");
        Activity account = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // A silent mode 1 check made while installing apps is not allowed shows nothing and sets
        // justInstall.
        decide(account, version("5", "1.0.4", "1"), 1, true);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertTrue(PrefsHelper.INSTANCE.getBoolean("justInstall", false));

        // the user allows this app to install apps; the next check offers the kept answer, with no server
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // With installs now allowed, this check shows the kept answer under a title that differs
        // from the home offer.
        UpdateChecker.INSTANCE.checkUpdate("Remote Camera", R.mipmap.ic_launcher, account, 1, true, "com.zalvozo.remote.FileProvider");
        Dialog self = ShadowDialog.getLatestDialog();
        assertEquals("New version of Remote Camera: 1.0.4", title(self));
        self.findViewById(R.id.update_now).performClick();
        // Update now clears justInstall, so the kept answer is used only once.
        assertFalse(PrefsHelper.INSTANCE.getBoolean("justInstall", true));
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aClosedStoredOfferIsNotOfferedAgainWithoutAskingTheServer() throws Exception {
        BackendStandIn.pointAppAt("http://127.0.0.1:1");
        Activity account = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // Installs are not allowed, so the self-check keeps the answer; once allowed, the next
        // check shows it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        decide(account, version("5", "1.0.4", "1"), 1, true);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        UpdateChecker.INSTANCE.checkUpdate("Remote Camera", R.mipmap.ic_launcher, account, 1, true, "com.zalvozo.remote.FileProvider");
        ShadowDialog.getLatestDialog().findViewById(R.id.update_close).performClick();
        // the next check asks the server, not the kept answer
        assertFalse(PrefsHelper.INSTANCE.getBoolean("justInstall", true));
    }

    /**
     * Only code, name and upgradeType vary, the download URL is built from the name, and the other
     * fields are fixed.
     */
    private static UpdateResponse version(String code, String name, String upgradeType) {
        return new UpdateResponse("com.zalvozo.remotecamera", code, name, "1", upgradeType,
                "http://127.0.0.1:1/download/remotecamera-" + name + ".apk", "300000", "", "0", "Fixes.");
    }

    /** The server's answer to a check of the given mode reaches the checker, as UpdateCallback hands it on. */
    private static void decide(Context ctx, UpdateResponse data, int mode, boolean silent) {
        // Wraps data in a successful Retrofit response, and the looper idle lets the checker's
        // posted UI work run before the caller asserts.
        UpdateChecker.INSTANCE.handleUpdateResponse(Response.success(new ApiResponse<>(1, data, "", "")), mode, ctx,
                "Remote Camera", R.mipmap.ic_launcher, silent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_app_version_tip)).getText().toString();
    }

    /** The byte ranges the app fetched (the one-byte probes left out), as the server logged them. */
    static List<String> ranges(List<String> log) {
        List<String> ranges = new ArrayList<>();
        // Takes the range value, and the loop drops bytes=0-0: a line with
        // Range=bytes=100000-199999 adds bytes=100000-199999, and only the first match per line
        // counts.
        Pattern range = Pattern.compile("Range=(bytes=\\d+-\\d+)");
        for (String line : log) {
            Matcher m = range.matcher(line);
            if (m.find() && !m.group(1).equals("bytes=0-0")) ranges.add(m.group(1));
        }
        return ranges;
    }

    /** Runs the main looper until what returns non-null (at most 20 s). */
    static <T> T await(Supplier<T> what) throws InterruptedException {
        // 1000 rounds with a 20 ms sleep bound the wait at about 20 s, and each round first runs
        // work posted to the main looper.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            if (t != null) return t;
            Thread.sleep(20);
        }
        throw new AssertionError("not within 20 s");
    }
}
