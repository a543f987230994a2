package com.zalvozo.remotecamera;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part of a run: the phone's H.264 encoder. Robolectric's MediaCodec has no input
 * Surface; this one gives the encoder one, and each frame the camera draws into it is encoded for
 * real (jcodec's H264Encoder, at the configured size and key frame interval) into an output buffer
 * the app's callback receives. The first output is the codec config (SPS and PPS), as a phone's
 * encoder sends it. A frame that comes while the encoder is still busy is dropped, as a Surface
 * whose consumer lags drops it.
 */
@Implements(MediaCodec.class)
public class DeviceEncoder extends ShadowMediaCodec {
    private static final int BUFFER_SIZE = 1 << 20;
    private static final Map<Surface, DeviceEncoder> INPUTS = new ConcurrentHashMap<>();

    @RealObject private MediaCodec codec;
    private final AtomicBoolean busy = new AtomicBoolean();
    private volatile boolean started;
    private H264Encoder h264;
    private Picture picture;
    private ByteBuffer encoded;
    private boolean configSent;

    /** The phone has the encoder: MediaCodec.createEncoderByType("video/avc") makes one. */
    public static void install() {
        addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new CodecConfig(BUFFER_SIZE, BUFFER_SIZE, (in, out) -> out.put(in)));
    }

    /** The camera draws a frame of one colour (ARGB) into target; an encoder's input Surface encodes it. */
    public static void draw(Surface target, int argb, long timestampNs) {
        DeviceEncoder encoder = INPUTS.get(target);
        if (encoder != null && encoder.started && encoder.busy.compareAndSet(false, true)) {
            if (!encoder.events().post(() -> encoder.encode(argb, timestampNs))) encoder.busy.set(false);
        }
    }

    @Implementation
    protected Surface createInputSurface() {
        MediaFormat format = getInputFormat();
        int width = format.getInteger(MediaFormat.KEY_WIDTH), height = format.getInteger(MediaFormat.KEY_HEIGHT);
        h264 = H264Encoder.createH264Encoder();
        h264.setKeyInterval(Math.max(1, format.getInteger(MediaFormat.KEY_FRAME_RATE) * format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL)));
        h264.setMotionSearchRange(0);
        picture = Picture.create(width, height, ColorSpace.YUV420J);
        encoded = ByteBuffer.allocate(h264.estimateBufferSize(picture));
        Surface input = new Surface(new SurfaceTexture(false));
        INPUTS.put(input, this);
        return input;
    }

    @Override
    @Implementation
    protected void native_start() {
        super.native_start();
        started = true;
    }

    @Implementation
    protected void native_stop() {
        started = false;
    }

    @Implementation
    protected void native_release() {
        started = false;
        INPUTS.values().remove(this);
    }

    /** On the codec's event thread, where the app also releases its output buffers. */
    private void encode(int argb, long timestampNs) {
        boolean done = true;
        try {
            if (!started || freeInputs().isEmpty()) return;
            int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
            Arrays.fill(picture.getPlaneData(0), (byte) (0.299 * r + 0.587 * g + 0.114 * b - 128));
            Arrays.fill(picture.getPlaneData(1), (byte) (-0.1687 * r - 0.3313 * g + 0.5 * b));
            Arrays.fill(picture.getPlaneData(2), (byte) (0.5 * r - 0.4187 * g - 0.0813 * b));
            encoded.clear();
            org.jcodec.common.VideoEncoder.EncodedFrame frame = h264.encodeFrame(picture, encoded);
            ByteBuffer data = frame.getData();
            int flags = frame.isKeyFrame() ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            if (!configSent && frame.isKeyFrame()) { // SPS and PPS: the NAL units before the first slice
                configSent = true;
                int slice = firstSlice(data);
                queue(data.duplicate().limit(slice), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                data.position(slice);
                // the frame follows once the app has given the config's buffer back (its callback runs first)
                done = !events().post(() -> {
                    queue(data, timestampNs / 1000, flags);
                    busy.set(false);
                });
                return;
            }
            queue(data, timestampNs / 1000, flags);
        } finally {
            if (done) busy.set(false);
        }
    }

    /** The thread MediaCodec delivers its callbacks on. */
    private Handler events() {
        return ReflectionHelpers.getField(codec, "mCallbackHandler");
    }

    /** The input buffers the codec has made available and that are not queued yet. */
    private List<Integer> freeInputs() {
        return ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
    }

    private void queue(ByteBuffer data, long ptsUs, int flags) {
        List<Integer> free = freeInputs();
        if (!started || free.isEmpty()) return;
        int index = free.get(0), size = data.remaining();
        ByteBuffer in = getBuffer(true, index);
        in.clear();
        in.put(data);
        native_queueInputBuffer(index, 0, size, ptsUs, flags);
    }

    /** Index of the start code of the first slice NAL unit (type 1 or 5) in Annex B data; its position if none. */
    private static int firstSlice(ByteBuffer data) {
        for (int i = data.position(); i + 3 < data.limit(); i++) {
            if (data.get(i) == 0 && data.get(i + 1) == 0 && data.get(i + 2) == 1) {
                int type = data.get(i + 3) & 0x1f;
                if (type == 1 || type == 5) return i > data.position() && data.get(i - 1) == 0 ? i - 1 : i;
            }
        }
        return data.position();
    }
}
