/*
 * Receives push stream status and bitrate reports as plain integers.
 */
package com.rensazo.castsdk.inter;

public interface ICallBack {
    void OnPushStreamStatus(int state);
    void OnGetPushStreamBitrate(int bitrate);
}
