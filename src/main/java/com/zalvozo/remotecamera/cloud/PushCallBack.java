/*
 * Push result callback; PushManager passes pushFailed the listener event code that ended the push.
 */
package com.zalvozo.remotecamera.cloud;

public interface PushCallBack {
    void pushSuccess();

    void pushFailed(int code);
}
