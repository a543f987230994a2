/*
 * Static helpers for two streaming paths. Projection: startProjectPush starts and binds
 * PushService through an intent scoped to this app's package, with the URL as extra "url"; static
 * pushService and connection fields let setProjectMuted and stopProjectionPush reach that binding
 * later. Camera: the caller keeps the TXLivePusher from startCameraPreview, passes it to
 * startCameraPush to attach an event listener and start pushing, and passes it to stopCameraPush
 * to end the push and then the preview.
 */
package com.zalvozo.remotecamera.cloud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Static holder for one projection push binding; only the latest binding is kept, an earlier one
 * is unbound.
 */
public class PushManager {
    /**
     * Set only inside onServiceConnected, so it is null from the first start until the binding
     * connects, and setProjectMuted does nothing in that window.
     */
    private static PushService pushService = null;
    private static ServiceConnection connection = null;
    private static final String SERVICE_ACTION = "com.zalvozo.remotercamer.service";

    public PushManager() {
    }

    public static void startProjectPush(final boolean isMuted, Context context, String url, final PushCallBack callBack) {
        Intent intent = new Intent();
        intent.setAction(SERVICE_ACTION);
        intent.setPackage(context.getApplicationContext().getPackageName());
        intent.putExtra("url", url);
        // Starting as well as binding keeps the service alive across unbinds; stopProjectionPush
        // therefore both unbinds and stops it.
        context.getApplicationContext().startService(intent);

        // An earlier binding is let go; the new one is saved at once so stopProjectionPush can
        // unbind it even before it connects.
        if (connection != null) {
            context.getApplicationContext().unbindService(connection);
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds only for a PushService.PushBinder from this process; isMuted and
                // callBack reach the service here, not at start.
                pushService = ((PushService.PushBinder) service).getService();
                pushService.setPushCallBack(callBack);
                pushService.setMuted(isMuted);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void setProjectMuted(boolean muted) {
        if (pushService != null) {
            pushService.setMuted(muted);
        }
    }

    /**
     * Uses a default config; the single switchCamera after preview starts leaves preview on the
     * camera opposite the SDK's starting one.
     */
    public static TXLivePusher startCameraPreview(Context context, TXCloudVideoView videoView) {
        TXLivePushConfig livePushConfig = new TXLivePushConfig();
        TXLivePusher livePusher = new TXLivePusher(context);
        livePusher.setConfig(livePushConfig);
        livePusher.startCameraPreview(videoView);
        livePusher.switchCamera();
        return livePusher;
    }

    /**
     * 开始相机推流
     */
    public static void startCameraPush(String url, final TXLivePusher livePusher, final PushCallBack callBack) {
        livePusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle bundle) {
                // With a null callBack every event is ignored, including the failure cases, so the
                // pusher is not stopped on error.
                if (callBack != null) {
                    Log.e("wsw", "event = " + event);
                    if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                        callBack.pushSuccess();
                    } else if (event == -1309 || event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                        callBack.pushFailed(event);
                        stopCameraPush(livePusher);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        // url must be non-null; surrounding whitespace is trimmed. Only a -5 result is logged;
        // other non-zero results are not checked.
        int ret = livePusher.startPusher(url.trim());//推流地址
        if (ret == -5) {
            Log.e("wsw", "startRTMPPush: license 校验失败");
        }
    }

    public static void stopCameraPush(TXLivePusher livePusher) {
        livePusher.stopPusher();
        livePusher.stopCameraPreview(false);
    }

    public static void stopProjectionPush(Context context) {
        Intent intent = new Intent();
        intent.setAction(SERVICE_ACTION);
        intent.setPackage(context.getApplicationContext().getPackageName());
        // Clearing connection keeps a later startProjectPush from unbinding it a second time,
        // which Android rejects.
        if (connection != null) {
            context.getApplicationContext().unbindService(connection);
            connection = null;
        }
        context.getApplicationContext().stopService(intent);
    }
}
