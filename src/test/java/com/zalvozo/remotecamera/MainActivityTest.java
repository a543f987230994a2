/*
 * Drives MainActivity under Robolectric, with the camera device shadowed and the phone's cameras
 * installed before each test, then checks each control against what it sets. The checks read the
 * camera's CaptureRequest builder through CameraFragment, the StreamManager singleton's size,
 * bitrate and frame rate, and the stored per-resolution bitrates. Screens are opened through
 * open(), which records each controller so @After can pause, stop and destroy them all. A camera
 * only gets a surface once showPreview fires the TextureView listener by hand. Each tap also
 * advances the main looper past the screen's repeat-tap guard, so most steps depend on these
 * helpers running in this order.
 */
package com.zalvozo.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zalvozo.remotecamera.databinding.ActivityBasePushBinding;
import com.zalvozo.remotecamera.weight.ResolutionView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import unnamed.CameraFragment;
import unnamed.PrefsHelper;
import unnamed.ScreenSize;
import unnamed.StreamManager;

/** The push screen's camera and its controls, on a phone with a back and a front camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDeviceShadow.class, qualifiers = "w360dp-h780dp-xhdpi")
public class MainActivityTest {
    /**
     * Every controller opened by open(), in order; the last test reaches its first screen as
     * screens.get(0) to pause and resume it by hand.
     */
    private final List<ActivityController<MainActivity>> screens = new ArrayList<>();

    @Before
    public void phone() {
        // Sets up the cameras the screens open; the last test then narrows the back camera's
        // output sizes on top of this.
        DeviceCameras.install();
        // ScreenSize is set through a static call, so it is put back to 0 for each test rather
        // than carried over from the test before.
        ScreenSize.setResolution(0);
    }

    @After
    public void close() {
        // setup() leaves each screen resumed, so each one goes through pause, stop and destroy;
        // the stall test resumes its screen again so this pause is valid.
        for (ActivityController<MainActivity> screen : screens) screen.pause().stop().destroy();
    }

    @Test
    public void pushScreenAsksForTheMicShowsTheBackCameraAndItsControlsWork() {
        // home has asked for the camera; the push screen asks for what it lacks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A sticky battery intent is delivered at once to any receiver registered for it, so the
        // screen picks up level 80 when it is created.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        MainActivity push = open();
        // With CAMERA already granted, the screen still asks for CAMERA and RECORD_AUDIO together,
        // in that order.
        ShadowActivity.PermissionsRequest asked = shadowOf(push).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Both results are 0, which is PackageManager.PERMISSION_GRANTED, one for each requested
        // permission.
        push.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        CameraFragment camera = showPreview(push);
        // The push state is the open camera's id; "0" is the back camera, the id the stall test
        // looks up as back.
        assertEquals("0", push.getPushState());
        ActivityBasePushBinding ui = push.getBinding();
        assertEquals("电量：80%", ui.batteryTv.getText().toString());

        tap(ui.lightBtn);
        assertTrue(ui.lightBtn.isSelected());
        // The torch is checked in the preview's request builder as FLASH_MODE_TORCH, not only on
        // the button.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) camera.getRequestBuilder().get(CaptureRequest.FLASH_MODE));
        tap(ui.micBtn);
        // The mic button is unselected after a single tap, so it started selected once
        // RECORD_AUDIO was granted.
        assertFalse(ui.micBtn.isSelected());

        tap(ui.flipBtn);
        assertEquals("1", push.getPushState());
        assertTrue(ui.flipBtn.isSelected());
        // Flipping to the front camera turns the light off in both places: the button is
        // deselected and the request carries no FLASH_MODE.
        assertFalse(ui.lightBtn.isSelected());
        assertNull(camera.getRequestBuilder().get(CaptureRequest.FLASH_MODE));
        // Flipping back does not bring the torch back; it takes another tap on the light.
        tap(ui.flipBtn);
        tap(ui.lightBtn);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) camera.getRequestBuilder().get(CaptureRequest.FLASH_MODE));

        // held sideways: the push turns to landscape, the screen stays and turns its controls
        tap(ui.changeScreenBtn);
        // Mode 1 turns the controls by 90 degrees instead of rotating the activity; a second tap
        // gives back mode 0 and rotation 0.
        assertEquals(1, push.getMode());
        assertEquals(90f, ui.flipBtn.getRotation(), 0);
        tap(ui.changeScreenBtn);
        assertEquals(0, push.getMode());
        assertEquals(0f, ui.flipBtn.getRotation(), 0);

        // Hiding leaves the controls INVISIBLE, so they keep their layout space, and a toast says
        // how to bring them back.
        tap(ui.hiddenBtn);
        assertEquals(View.INVISIBLE, ui.clView.getVisibility());
        assertEquals(push.getString(R.string.double_click_restore_menu), ShadowToast.getTextOfLatestToast());
        // The double tap lands on the preview, which stays visible while the controls are hidden.
        Fingers.doubleTap(push, ui.previewLayout);
        assertEquals(View.VISIBLE, ui.clView.getVisibility());

        tap(ui.ivBack);
        // The back arrow finishes the activity; @After still pauses, stops and destroys it.
        assertTrue(push.isFinishing());
    }

    @Test
    public void zoomFollowsTheBarTheButtonsAndAPinchWithinItsLimits() {
        MainActivity push = openPushScreen();
        CameraFragment camera = showPreview(push);
        ActivityBasePushBinding ui = push.getBinding();
        // The zoom row shows after a tap on the zoom button while the back camera is open; on the
        // front camera it stays GONE.
        tap(ui.zoomBtn);
        assertEquals(View.VISIBLE, ui.llZoom.getVisibility());

        // zoom = progress / max of 80 % of the camera's 8x: half way is 3.7x, a centred crop of the sensor
        Fingers.seek(push, ui.zoomSeekbar, 50);
        assertEquals(50, ui.zoomSeekbar.getProgress());
        // Traced: max = 8 - 1.6 = 6.4, level = 1 + 5.4 * 0.5 = 3.7; the insets are (4000 - 625) *
        // 0.5 / 2 = 843.75 and (3000 - 468.75) * 0.5 / 2 = 632.8, truncated to 843 and 632.
        assertEquals(new Rect(843, 632, 3157, 2368), crop(camera));
        // Each zoom-in tap moves the bar one step out of 100, and the crop follows the bar's new
        // value.
        tap(ui.zoomInBtn);
        assertEquals(51, ui.zoomSeekbar.getProgress());
        assertEquals(cropAt(0.51f), crop(camera));

        // a pinch goes on from there and moves the bar with the camera
        Fingers.pinch(push, ui.previewLayout, 150);
        // A pinch can leave the camera between two bar steps, so the crop's left edge is only held
        // between the crops for the bar value and the next step.
        int pinched = ui.zoomSeekbar.getProgress();
        assertTrue("pinched to " + pinched, pinched > 55 && pinched < 75);
        int left = crop(camera).left;
        assertTrue(left + " for " + pinched, left >= cropAt(pinched / 100f).left && left <= cropAt((pinched + 1) / 100f).left);
        // Pinching the other way must lower the bar below where the outward pinch left it.
        Fingers.pinch(push, ui.previewLayout, -150);
        assertTrue(ui.zoomSeekbar.getProgress() + " after " + pinched, ui.zoomSeekbar.getProgress() < pinched);

        // the limits: full zoom (6.4x) and no further, down to no zoom by the bar
        Fingers.seek(push, ui.zoomSeekbar, 100);
        // At 100 the insets are (4000 - 625) / 2 = 1687.5 and (3000 - 468.75) / 2 = 1265.6,
        // truncated to 1687 and 1265.
        assertEquals(new Rect(1687, 1265, 2313, 1735), crop(camera));
        // Zooming in at the top of the bar leaves it at 100.
        tap(ui.zoomInBtn);
        assertEquals(100, ui.zoomSeekbar.getProgress());
        Fingers.seek(push, ui.zoomSeekbar, 0);
        // At 0 the crop region is the whole 4000x3000 sensor, not null.
        assertEquals(new Rect(0, 0, 4000, 3000), crop(camera));

        // the front camera does not zoom
        tap(ui.flipBtn);
        // After the flip the zoom row is hidden.
        assertEquals(View.GONE, ui.llZoom.getVisibility());
        tap(ui.zoomBtn);
        // On the front camera the zoom button only shows a toast, and the row stays GONE.
        assertEquals(push.getString(R.string.zoom_about), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ui.llZoom.getVisibility());
        Fingers.pinch(push, ui.previewLayout, 150);
        // A pinch on the front camera moves neither the bar nor the crop; the request has no crop
        // region at all.
        assertEquals(0, ui.zoomSeekbar.getProgress());
        assertNull(camera.getRequestBuilder().get(CaptureRequest.SCALER_CROP_REGION));
    }

    @Test
    public void resolutionPanelKeepsEachBitrateInMbpsShownInKbpsAndStreamedInBps() {
        MainActivity push = openPushScreen();
        CameraFragment camera = showPreview(push);
        ActivityBasePushBinding ui = push.getBinding();
        tap(ui.resolutionBtn);
        ResolutionView panel = ui.resolutionView;
        // The panel opens on the bitrate of the current resolution, 6000 kbps.
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView label = panel.findViewById(R.id.tv_bit_rate);
        assertEquals("Bitrate: 6000 kbps", label.getText().toString());

        tap(panel.findViewById(R.id.ll_720));
        // Picking 720p sets 1280x720 on the stream at 4000000 bps and swaps the resolution
        // button's icon.
        assertStream(1280, 720, 4000000, R.drawable.ic__720, push);
        // The clarity bar's progress is the bitrate in Mbps: 8 shows as 8000 kbps, is stored under
        // BITRATE_720 as 8 and reaches the stream as 8000000 bps.
        Fingers.seek(push, panel.findViewById(R.id.sb_clarity), 8);
        assertEquals("Bitrate: 8000 kbps", label.getText().toString());
        assertEquals(8, PrefsHelper.getInt("BITRATE_720", 0));
        assertStream(1280, 720, 8000000, R.drawable.ic__720, push);

        tap(panel.findViewById(R.id.ll_480));
        // 480p shows its own 2000 kbps; the 8 stored for 720p does not carry over to it.
        assertEquals("Bitrate: 2000 kbps", label.getText().toString());
        assertStream(640, 480, 2000000, R.drawable.ic__480, push);
        tap(panel.findViewById(R.id.ll_1080));
        // 1080p comes back with 6 Mbps, since nothing has been stored for it yet.
        assertStream(1920, 1080, 6000000, R.drawable.ic__1080, push);

        Fingers.seek(push, panel.findViewById(R.id.sb_clarity), 9);
        assertStream(1920, 1080, 9000000, R.drawable.ic__1080, push);

        // after a restart (the stream settings are back to their defaults) the stored bitrates show and stream
        StreamManager.INSTANCE.setBitrate(6000000);
        // The first screen is still open here; @After closes both.
        MainActivity again = openPushScreen();
        assertStream(1920, 1080, 9000000, R.drawable.ic__1080, again);
        TextView shown = again.getBinding().resolutionView.findViewById(R.id.tv_bit_rate);
        assertEquals("Bitrate: 9000 kbps", shown.getText().toString());
        // Switching the new screen's panel to 720p shows the 8 Mbps stored earlier.
        again.getBinding().resolutionView.select720();
        assertEquals("Bitrate: 8000 kbps", shown.getText().toString());

        // the exposure bar of the panel sets the camera's exposure; a camera flip sets both back to 0
        SeekBar ev = panel.findViewById(R.id.sb_ev);
        // The exposure bar runs from 0 to 12, and progress 6 gives an exposure compensation of 6
        // on the request.
        assertEquals(12, ev.getMax());
        Fingers.seek(push, ev, 6);
        assertEquals(6, (int) camera.getRequestBuilder().get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        // A flip puts the bar back to 0, and the request then has no exposure compensation.
        tap(ui.flipBtn);
        assertEquals(0, ev.getProgress());
        assertNull(camera.getRequestBuilder().get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }

    @Test
    public void aCameraWithNoSizeOfTheStreamsShapeOpensAndPausedBeforeItsSessionItCloses() throws Exception {
        // The back camera's characteristics are changed before the screen opens, so it is offered
        // only 1440x1080.
        CameraCharacteristics back = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class).getCameraCharacteristics("0");
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1440, 1080)).build());
        MainActivity push = openPushScreen();
        shadowOf(Looper.getMainLooper()).idle();
        CameraFragment camera = (CameraFragment) push.getCurFragment();
        TextureView preview = camera.getBinding().preview;
        // Robolectric gives the TextureView no surface, so the listener is fired by hand; tasks
        // then run one at a time only until the camera reports open, so the pause comes before its
        // session exists.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), preview.getWidth(), preview.getHeight());
        while (!camera.getCameraOpened()) shadowOf(Looper.getMainLooper()).runOneTask();
        // the user leaves while the camera's session is being made
        screens.get(0).pause();
        // Draining the looper after the pause must leave the camera closed, even though its
        // session was still being made.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.getCameraOpened());
        // Resuming puts the screen back into the state @After expects before it pauses.
        screens.get(0).resume();
    }

    /**
     * The stream's fields are compared as one string, so a failure shows them all, and the frame
     * rate must stay 30.
     */
    private static void assertStream(int width, int height, int bitrate, int icon, MainActivity push) {
        StreamManager stream = StreamManager.INSTANCE;
        assertEquals(width + "x" + height + " " + bitrate + " bps 30 fps",
                stream.getWidth() + "x" + stream.getHeight() + " " + stream.getBitrate() + " bps " + stream.getFrameRate() + " fps");
        // The icon is matched by the drawable resource it was created from.
        assertEquals(icon, shadowOf(((ImageView) push.getBinding().resolutionBtn).getDrawable()).getCreatedFromResId());
    }

    /** The push screen with its permissions granted (home and the screen asked for them before). */
    private MainActivity openPushScreen() {
        // With both permissions granted first, the screen has nothing to request when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return open();
    }

    private MainActivity open() {
        // setup() runs create, start, resume and the first layout; the controller is kept for
        // teardown.
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The preview's TextureView gets its surface (a hardware-drawn window gives it one), and the camera opens. */
    private static CameraFragment showPreview(MainActivity push) {
        // This first idle lets the fragment attach and lay out its views, so the preview has a
        // size to pass on.
        shadowOf(Looper.getMainLooper()).idle();
        CameraFragment camera = (CameraFragment) push.getCurFragment();
        TextureView preview = camera.getBinding().preview;
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), preview.getWidth(), preview.getHeight());
        // This second idle runs the camera opening and the preview request that the surface
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /** Taps the view, then lets more than the screen's 1 s double-tap guard pass. */
    private static void tap(View v) {
        v.performClick();
        // The looper's clock moves 1100 ms ahead, which runs the posted work and clears the guard
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static Rect crop(CameraFragment camera) {
        // The region is read from the current request builder; it is null when no crop was set.
        return camera.getRequestBuilder().get(CaptureRequest.SCALER_CROP_REGION);
    }

    /** The crop of the 4000x3000 sensor for a zoom of 1 + (6.4 - 1) * zoom. */
    private static Rect cropAt(float zoom) {
        float max = DeviceCameras.MAX_DIGITAL_ZOOM - 0.2f * DeviceCameras.MAX_DIGITAL_ZOOM;
        float level = 1 + (max - 1) * zoom;
        // (level - 1) / (max - 1) equals zoom, so each inset is the full inset times zoom,
        // truncated: at 0.51, 3375 * 0.51 / 2 = 860.6 gives 860.
        int w = (int) ((4000 - 4000 / max) * (level - 1) / (max - 1) / 2);
        int h = (int) ((3000 - 3000 / max) * (level - 1) / (max - 1) / 2);
        return new Rect(w, h, 4000 - w, 3000 - h);
    }
}
