// Stands in for Tencent LiteAV's TXCloudVideoView (com.tencent.rtmp.ui): the LiteAV AAR holds
// Android-only native code. A plain container the stand-in TXLivePusher puts its camera preview
// (a TextureView) into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
