/*
 * Registers two cameras with Robolectric's CameraManager shadow, and install has to run before the
 * app asks the CameraManager for cameras. Both cameras get the same output sizes, zoom, exposure
 * range and sensor area. They differ only in facing, sensor orientation and flash.
 * MAX_DIGITAL_ZOOM and SENSOR are public, so other code can compare against the same values.
 */
package com.zalvozo.remotecamera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;
import android.util.Size;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** The device's part of a run: a phone with a back camera ("0") and a front camera ("1"). */
public final class DeviceCameras {
    /**
     * Under camera2's rule that the crop shrinks by the zoom factor, full zoom leaves a 500 x 375
     * region of SENSOR, since 4000/8 = 500 and 3000/8 = 375.
     */
    public static final int MAX_DIGITAL_ZOOM = 8;
    /**
     * A 4:3 active array with its origin at (0, 0).
     */
    public static final Rect SENSOR = new Rect(0, 0, 4000, 3000);

    private DeviceCameras() {}

    public static void install() {
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // The array index becomes the camera id: "0" is back-facing and "1" is front-facing.
        int[] facings = {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT};
        for (int i = 0; i < facings.length; i++) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics s = shadowOf(c);
            s.set(CameraCharacteristics.LENS_FACING, facings[i]);
            s.set(CameraCharacteristics.SENSOR_ORIENTATION, i == 0 ? 90 : 270);
            // Three output sizes: two at 16:9 and 640x480 at 4:3.
            s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720))
                    .addOutputSize(new Size(640, 480)).build());
            s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, (float) MAX_DIGITAL_ZOOM);
            // The exposure compensation steps run from -12 to 12 inclusive.
            s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
            s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, SENSOR);
            // Only the back camera reports a flash.
            s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, i == 0);
            shadowOf(manager).addCamera(String.valueOf(i), c);
        }
    }
}
