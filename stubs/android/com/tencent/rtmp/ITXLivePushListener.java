// Stands in for Tencent LiteAV's ITXLivePushListener (com.tencent.rtmp): the LiteAV AAR holds
// Android-only native code, so the SDK is replaced by a plain Java push (see TXLivePusher).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    /** A push event (TXLiveConstants.PUSH_EVT_* / PUSH_ERR_*), on the main thread. */
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
