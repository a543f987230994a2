// Stands in for Tencent LiteAV's TXLiveConstants (com.tencent.rtmp): the LiteAV AAR holds
// Android-only native code. Only the constants the app and the stand-in pusher use.
package com.tencent.rtmp;

public class TXLiveConstants {
    /** The push connection is up and frames are being sent. */
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    /** The push connection failed or was lost. */
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;

    /** Portrait encoder sizes (width x height). */
    public static final int VIDEO_RESOLUTION_TYPE_540_960 = 1;
    public static final int VIDEO_RESOLUTION_TYPE_720_1280 = 2;
    public static final int VIDEO_RESOLUTION_TYPE_1080_1920 = 30;
}
