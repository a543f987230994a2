package com.zalvozo.remotecamera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

/**
 * The device's part of a run: the camera's sensor. While a repeating request runs (the last one
 * set: a new session replaces the old one's), it draws a frame into each of the request's targets
 * at the request's frame rate (30 fps if it sets none); the scene
 * is a plain picture whose brightness changes with every frame. An encoder's input Surface takes the
 * frames (DeviceEncoder); Robolectric shows no picture on a preview.
 */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
public class CameraSessionShadow extends ShadowCameraCaptureSessionImpl {
    private static Thread sensor;
    private static CameraSessionShadow streaming;

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
            throws CameraAccessException {
        synchronized (CameraSessionShadow.class) {
            startSensor(request);
        }
        return super.setRepeatingRequest(request, callback, handler);
    }

    private void startSensor(CaptureRequest request) {
        stopSensor();
        streaming = this;
        List<Surface> targets = new ArrayList<>(request.getTargets());
        Range<Integer> fps = request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
        long frameMs = 1000 / (fps != null ? fps.getUpper() : 30);
        sensor = new Thread(() -> {
            try {
                for (int n = 0; ; n++) {
                    int level = (n * 4) & 0xff;
                    for (Surface target : targets) DeviceEncoder.draw(target, 0xff000000 | level << 16 | level << 8 | level, System.nanoTime());
                    Thread.sleep(frameMs);
                }
            } catch (InterruptedException stopped) {
                // the request was replaced or the session closed
            }
        }, "camera sensor");
        sensor.setDaemon(true);
        sensor.start();
    }

    @Implementation
    @Override
    protected void close() {
        synchronized (CameraSessionShadow.class) {
            if (streaming == this) stopSensor();
        }
        super.close();
    }

    private static void stopSensor() {
        if (sensor != null) sensor.interrupt();
        sensor = null;
        streaming = null;
    }
}
