// Stands in for Tencent LiteAV's TXLivePushConfig (com.tencent.rtmp): the LiteAV AAR holds
// Android-only native code. Holds the encoder size the stand-in pusher sends its frames at.
package com.tencent.rtmp;

public class TXLivePushConfig {
    int videoResolution = TXLiveConstants.VIDEO_RESOLUTION_TYPE_540_960;
    final int videoFps = 15;

    /** One of TXLiveConstants.VIDEO_RESOLUTION_TYPE_*. */
    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    int width() {
        return videoResolution == TXLiveConstants.VIDEO_RESOLUTION_TYPE_1080_1920 ? 1080
                : videoResolution == TXLiveConstants.VIDEO_RESOLUTION_TYPE_720_1280 ? 720 : 540;
    }

    int height() {
        return width() * 16 / 9;
    }
}
