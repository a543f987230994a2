/*
 * A bound and started service that pushes the screen to a URL. onStartCommand builds one
 * TXLivePusher, starts screen capture and the push, and listens for push events. The outcome is
 * stored in result and passed through report to the PushCallBack, if one is set. Setting a
 * callback replays the stored outcome, so the order of start and bind does not matter. onDestroy
 * stops the push and capture.
 */
package com.zalvozo.remotecamera.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

/**
 * Pushes the screen to the url given with the start intent (PushManager.startProjectPush) until
 * the service is stopped. The outcome goes to the callback set once bound; one that arrives
 * before the binding is handed over then.
 */
public class PushService extends Service {
    private final PushBinder binder = new PushBinder();
    private TXLivePusher pusher;
    private PushCallBack callBack;
    /**
     * Kept so a mute set before the pusher exists is applied when it is built.
     */
    private boolean muted = false;
    /** 0 while connecting, 1 once pushing, else the failure code. */
    private int result = 0;

    public class PushBinder extends Binder {
        public PushService getService() {
            return PushService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        // Only the first start intent with a url builds the pusher; later ones leave it alone
        // until onDestroy sets it back to null. An intent without a url does nothing.
        if (pusher == null && url != null) {
            pusher = new TXLivePusher(this);
            pusher.setConfig(new TXLivePushConfig());
            pusher.setMute(muted);
            pusher.setPushListener(new ITXLivePushListener() {
                @Override
                public void onPushEvent(int event, Bundle bundle) {
                    if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                        report(1);
                    } else if (event == -1309 || event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                        pusher.stopPusher();
                        pusher.stopScreenCapture();
                        report(event);
                    }
                }

                @Override
                public void onNetStatus(Bundle bundle) {
                }
            });
            pusher.startScreenCapture();
            pusher.startPusher(url.trim());
        }
        // If the system kills the service, it is not recreated to push again.
        return START_NOT_STICKY;
    }

    private void report(int result) {
        this.result = result;
        // Without a callback, the outcome waits in result until setPushCallBack replays it; a
        // result of 0 reports nothing.
        if (callBack == null) return;
        if (result == 1) {
            callBack.pushSuccess();
        } else if (result != 0) {
            callBack.pushFailed(result);
        }
    }

    public void setPushCallBack(PushCallBack callBack) {
        this.callBack = callBack;
        report(result);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (pusher != null) {
            pusher.setMute(muted);
        }
    }

    @Override
    public void onDestroy() {
        if (pusher != null) {
            pusher.stopPusher();
            pusher.stopScreenCapture();
            pusher = null;
        }
        super.onDestroy();
    }
}
