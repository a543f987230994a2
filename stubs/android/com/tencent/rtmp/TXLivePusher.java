// Stands in for Tencent LiteAV's TXLivePusher (com.tencent.rtmp): the LiteAV AAR holds
// Android-only native code, so this is a plain Java push with the members the app calls.
// startPusher opens a TCP socket to the push URL's host and port (rtmp://HOST:PORT/PATH, port 1935
// when none), writes the line "PUBLISH PATH\n" and then length-prefixed packets:
// one type byte ('V' = a JPEG frame at the config's size, 'A' = 16-bit mono PCM at 44.1 kHz, all
// zeros while muted), a 4-byte big-endian length and the payload. Video frames are what the
// preview shows (camera2 on a TextureView in the TXCloudVideoView) or, for screen capture, what
// the app's resumed activity shows. Connecting reports PUSH_EVT_PUSH_BEGIN to the listener; a
// failed or lost connection reports PUSH_ERR_NET_DISCONNECT.
package com.tencent.rtmp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TXLivePusher {
    private static final int SAMPLE_RATE = 44100;
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private static boolean trackingActivities = false;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config = new TXLivePushConfig();
    /**
     * Only onPushEvent is ever called on this listener; the LiteAV pusher also calls onNetStatus
     * with network statistics about every two seconds, which this stub never does.
     */
    private ITXLivePushListener listener;
    private final LinkedBlockingQueue<Object[]> packets = new LinkedBlockingQueue<>(30);
    /** Counts startPusher/stopPusher calls: a send or audio thread runs while its number is current. */
    private volatile int generation = 0;
    private boolean pushing = false;
    private volatile boolean paused = false;
    private volatile boolean connected = false;
    private volatile boolean muted = false;
    private Socket socket;

    private TextureView textureView;
    /** The preview's surface, once its TextureView reports it available. */
    private SurfaceTexture surface;
    private boolean previewing = false;
    private boolean frontCamera = true;
    private boolean screenCapture = false;
    private CameraDevice camera;
    /** Counts closeCamera calls: an open that completes after one is dropped. */
    private int cameraGen = 0;
    private CameraCaptureSession session;
    private CaptureRequest.Builder request;

    public TXLivePusher(Context context) {
        this.context = context.getApplicationContext();
        trackResumedActivity((Application) this.context);
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    // ---- capture ----

    public void startCameraPreview(TXCloudVideoView view) {
        stopCameraPreview(true);
        surface = null;
        textureView = new TextureView(view.getContext());
        view.addView(textureView);
        previewing = true;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture s, int width, int height) {
                surface = s;
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
                surface = null;
                closeCamera();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        openCamera();
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        previewing = false;
        closeCamera();
        if (isNeedClearLastImg && textureView != null) {
            if (textureView.getParent() instanceof ViewGroup) ((ViewGroup) textureView.getParent()).removeView(textureView);
            textureView = null;
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        closeCamera();
        openCamera();
    }

    public void startScreenCapture() {
        // This only sets a flag that grabFrame reads. The LiteAV SDK's screen capture records the
        // whole device screen once the user grants the system capture permission; this stub asks
        // for nothing and draws only the app's own resumed activity.
        screenCapture = true;
    }

    public void stopScreenCapture() {
        screenCapture = false;
    }

    public boolean turnOnFlashLight(boolean enable) {
        if (session == null) return false;
        request.set(CaptureRequest.FLASH_MODE,
                enable ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        return repeat();
    }

    /** value 1 is no zoom; larger values crop the sensor to 1/value, up to its digital maximum. */
    public boolean setZoom(int value) {
        if (session == null) return false;
        try {
            CameraCharacteristics c = cameraManager().getCameraCharacteristics(camera.getId());
            Rect active = c.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            Float max = c.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            if (active == null) return false;
            float zoom = Math.max(1f, Math.min(value, max == null ? 1f : max));
            int w = (int) (active.width() / zoom), h = (int) (active.height() / zoom);
            int x = (active.width() - w) / 2, y = (active.height() - h) / 2;
            request.set(CaptureRequest.SCALER_CROP_REGION, new Rect(x, y, x + w, y + h));
            return repeat();
        } catch (Exception e) {
            return false;
        }
    }

    private CameraManager cameraManager() {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    private void openCamera() {
        if (camera != null || !previewing || surface == null) return;
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
        try {
            CameraManager manager = cameraManager();
            String id = null;
            int facing = frontCamera ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String each : manager.getCameraIdList()) {
                Integer f = manager.getCameraCharacteristics(each).get(CameraCharacteristics.LENS_FACING);
                if (f != null && f == facing) id = each;
            }
            if (id == null) return;
            final SurfaceTexture texture = surface;
            final int gen = cameraGen;
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(final CameraDevice device) {
                    if (gen != cameraGen || !previewing || camera != null) {
                        device.close();
                        return;
                    }
                    camera = device;
                    final Surface surface = new Surface(texture);
                    try {
                        device.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigured(CameraCaptureSession s) {
                                if (camera != device) return;
                                try {
                                    session = s;
                                    request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                    request.addTarget(surface);
                                    repeat();
                                } catch (Exception e) {
                                    closeCamera();
                                }
                            }

                            @Override
                            public void onConfigureFailed(CameraCaptureSession s) {
                                closeCamera();
                            }
                        }, mainHandler);
                    } catch (Exception e) {
                        closeCamera();
                    }
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                    if (camera == device) closeCamera();
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    onDisconnected(device);
                }
            }, mainHandler);
        } catch (Exception e) {
            closeCamera();
        }
    }

    private boolean repeat() {
        try {
            session.setRepeatingRequest(request.build(), null, mainHandler);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void closeCamera() {
        cameraGen++;
        if (camera != null) camera.close();
        camera = null;
        session = null;
    }

    /** Takes the frame the preview (or, for screen capture, the resumed activity) shows. */
    private final Runnable grabFrame = new Runnable() {
        @Override
        public void run() {
            if (!pushing) return;
            int w = config.width(), h = config.height();
            Bitmap frame = null;
            Activity activity = resumedActivity.get();
            if (screenCapture && activity != null) {
                View root = activity.getWindow().getDecorView();
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(frame);
                    canvas.scale((float) w / root.getWidth(), (float) h / root.getHeight());
                    root.draw(canvas);
                }
            } else if (!screenCapture && camera != null && textureView != null) {
                frame = textureView.getBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
            }
            if (frame != null && connected && !paused) packets.offer(new Object[]{'V', frame});
            mainHandler.postDelayed(this, 1000 / config.videoFps);
        }
    };

    // ---- push ----

    /** Returns 0 when the push starts, -1 for a URL without a host. */
    public int startPusher(String url) {
        final Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        if (host == null) return -1;
        stopPusher();
        pushing = true;
        paused = false;
        final int gen = ++generation;
        final Socket s = new Socket();
        socket = s;
        final int port = uri.getPort() > 0 ? uri.getPort() : 1935;
        final String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(s, gen, host, port, path);
            }
        }, "push-send").start();
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    recordAudio(gen);
                }
            }, "push-audio").start();
        }
        mainHandler.post(grabFrame);
        return 0;
    }

    public void stopPusher() {
        generation++;
        pushing = false;
        connected = false;
        mainHandler.removeCallbacks(grabFrame);
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        packets.clear();
    }

    public boolean isPushing() {
        return pushing;
    }

    /** Keeps the connection but sends nothing until resumePusher. */
    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    private void send(Socket s, int gen, String host, int port, String path) {
        try {
            s.connect(new InetSocketAddress(host, port), 5000);
            if (generation != gen) return;
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            out.write(("PUBLISH " + path + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            connected = true;
            // On connecting, this stub reports only PUSH_EVT_PUSH_BEGIN, whereas the LiteAV pusher
            // reports PUSH_EVT_CONNECT_SUCC first.
            postEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            while (generation == gen) {
                Object[] packet = packets.poll(200, TimeUnit.MILLISECONDS);
                if (packet == null) continue;
                byte[] data;
                if (packet[1] instanceof Bitmap) {
                    jpeg.reset();
                    ((Bitmap) packet[1]).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                    data = jpeg.toByteArray();
                } else {
                    data = (byte[]) packet[1];
                }
                out.writeByte((Character) packet[0]);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            if (generation == gen) {
                connected = false;
                // Any failure to connect or write ends the push at once with
                // PUSH_ERR_NET_DISCONNECT. The LiteAV pusher first tries to reconnect on its own,
                // and sends this error only after those attempts fail, so no reconnect warnings
                // ever come from this stub.
                postEvent(TXLiveConstants.PUSH_ERR_NET_DISCONNECT);
            }
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the mic in real time while pushing; muted chunks are sent as silence. */
    private void recordAudio(int gen) {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        record.startRecording();
        long start = System.currentTimeMillis(), bytes = 0;
        try {
            while (generation == gen) {
                byte[] chunk = new byte[2048];
                int n = record.read(chunk, 0, chunk.length);
                if (n <= 0) break;
                if (muted) chunk = new byte[n];
                else if (n < chunk.length) chunk = java.util.Arrays.copyOf(chunk, n);
                if (connected && !paused) packets.offer(new Object[]{'A', chunk});
                bytes += n;
                // Keeps to real time where the mic returns at once.
                long ahead = start + bytes * 1000 / (SAMPLE_RATE * 2) - System.currentTimeMillis();
                if (ahead > 0) Thread.sleep(ahead);
            }
        } catch (InterruptedException ignored) {
        } finally {
            record.stop();
            record.release();
        }
    }

    private void postEvent(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPushEvent(event, new Bundle());
            }
        });
    }

    /** Screen capture sees the app's resumed activity, the screen the app itself can draw. */
    private static synchronized void trackResumedActivity(Application app) {
        if (trackingActivities) return;
        trackingActivities = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity.get() == activity) resumedActivity = new WeakReference<>(null);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
