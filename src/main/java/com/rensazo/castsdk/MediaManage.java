/*
 * Declares static native entry points for a media pipeline that is addressed by a long handle. A
 * graph is created, configured with output, video and audio parameters, fed video packets and
 * audio frames, given a callback, and destroyed, with the handle passed to each of these calls.
 */
package com.rensazo.castsdk;

import com.rensazo.castsdk.inter.ICallBack;

public class MediaManage {
    /**
     * Returns the handle that every other method here takes as its first argument.
     */
    public static native long nativeCreateMediaGraph(int flags);

    public static native void nativeDestroyMediaGraph(long handle);

    public static native void nativeSendOutMuxParamSetAction(long handle, String pktPushUrl, String format, int pushProtocol, int pushTimeOutMs);

    public static native void nativeSendVideoMuxParamSetAction(long handle, int width, int height, int codecId, int bitrate, int time_base_n,
                                                               int time_base_d, int reorder, int gopSize, byte[] extraData, int extraDataLength);

    public static native void nativeSendVideoPacketAction(long handle, byte[] data, int length,
                                                          long pts, int flags, int pktFlags, boolean isKeyFrame, String bytesLength);

    public static native void nativeSendAudioEncodecParamSetAction(long handle, int codecId, int bitRate, int sampleRate, int sampleFormat, long channelLayout
            , int channels, int frameSize, int frameLength);

    public static native void nativeSendAudioFrameAction(long handle, byte[] data, int length,
                                                         long pts, int samples, long channelLayout, int channels, int sampleFormat, int frameSize, int frameLength);

    /**
     * Registers an ICallBack so native code can report push stream state and bitrate through its
     * two methods.
     */
    public static native void nativeSendCallBack(long handle, ICallBack cb);

    static {
        System.loadLibrary("xcast-lib");
    }
}
