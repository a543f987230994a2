// Stands in for Tencent LiteAV's V2TXLiveDef (com.tencent.live2): the LiteAV AAR holds
// Android-only native code. Only the resolutions and the encoder parameter the app uses.
package com.tencent.live2;

public class V2TXLiveDef {
    public enum V2TXLiveVideoResolution {
        V2TXLiveVideoResolution960x540,
        V2TXLiveVideoResolution1280x720,
        V2TXLiveVideoResolution1920x1080
    }

    public enum V2TXLiveVideoResolutionMode {
        V2TXLiveVideoResolutionModePortrait
    }

    public static final class V2TXLiveVideoEncoderParam {
        public V2TXLiveVideoResolution videoResolution;
        public V2TXLiveVideoResolutionMode videoResolutionMode;

        public V2TXLiveVideoEncoderParam(V2TXLiveVideoResolution resolution) {
            videoResolution = resolution;
        }
    }
}
