package com.zalvozo.remotecamera;

import org.robolectric.shadows.ShadowAudioRecord;

/** The device's part of a run: a mic that delivers its (silent) samples in real time, as a phone's does. */
public final class DeviceMic {
    private DeviceMic() {}

    public static void install() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }
}
