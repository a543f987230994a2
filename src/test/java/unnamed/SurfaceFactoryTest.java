/*
 * Sets frame rate and bitrate, then checks that SurfaceFactory opens the media graph only once a
 * push URL is set and a surface exists. It counts InitVideoSuccessEvent posts and reads the video
 * and audio parameters that PcReceiver logs. GraphOpened is registered on the default EventBus for
 * the test only, and the finally block stops the recorder, the sender and the encoder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvozo.remotecamera.DeviceMic;
import com.zalvozo.remotecamera.PcReceiver;
import com.zalvozo.remotecamera.event.InitVideoSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encoder's and the media graph's parameters, as the receiver gets them. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceFactoryTest {
    public static class GraphOpened {
        int times;

        @Subscribe
        public void on(InitVideoSuccessEvent event) {
            times++;
        }
    }

    @Test
    public void graphGetsTheEncoderSettingsAndTheMicFormatOpenedOnceOnThePushUrl() throws Exception {
        GraphOpened opened = new GraphOpened();
        EventBus.getDefault().register(opened);
        SurfaceFactory encoder = SurfaceFactory.getInstance();
        try (PcReceiver receiver = new PcReceiver()) {
            StreamManager.INSTANCE.setFrameRate(30);
            StreamManager.INSTANCE.setBitrate(4_000_000);
            // no push URL yet: nothing is opened
            ScreenSize.setPushUrl("");
            encoder.start();
            assertEquals(0, opened.times);
            // With no push URL the push handle stays 0.
            assertEquals(0L, AudioSender.getInstance().getPushHandle());

            ScreenSize.setPushUrl("srt://127.0.0.1:" + receiver.port() + "?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0");
            // With the last argument false no surface is returned.
            assertNull(encoder.createSurface(1280, 720, 90, false));
            encoder.createSurface(1280, 720, 90, true);
            encoder.start();
            // A second start must not open the graph again.
            encoder.start();
            assertEquals(1, opened.times);
            // Waits up to 3000 ms for a type-1 message, and the substring drops everything up to
            // its first space.
            PcReceiver.waitFor(() -> receiver.count(1) > 0, 3000);
            assertEquals("video w=1280 h=720 codec=27 bitrate=4000000 timebase=1/1000000 reorder=0 gop=30 extra=2",
                    receiver.last(1).substring(receiver.last(1).indexOf(' ') + 1));

            DeviceMic.install();
            AudioRecorder.Companion.getInstance().startRecord();
            PcReceiver.waitFor(() -> receiver.count(4) > 0, 3000);
            assertEquals("audio codec=65536 bitrate=1536000 rate=48000 format=1 layout=3 channels=2 frame_size=1024 frame_length=4096",
                    receiver.last(3).substring(receiver.last(3).indexOf(' ') + 1));
            assertEquals("4096 ", receiver.last(4));
        } finally {
            AudioRecorder.Companion.getInstance().stopRecord();
            AudioSender.getInstance().stop();
            encoder.release();
            EventBus.getDefault().unregister(opened);
        }
    }
}
