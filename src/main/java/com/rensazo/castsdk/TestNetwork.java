/*
 * Wraps a native network test session whose handle is held in nativeHandle: create opens it,
 * startFastTest and listenEvent act on it, and release frees it and resets the field to 0.
 * listenEvent parses the native JSON string into a NetworkEvent.
 */
package com.rensazo.castsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class TestNetwork {
    /**
     * Zero until create stores a handle, and zero again after release.
     */
    public long nativeHandle = 0;
    public static class NetworkEvent {
        public int eventType = -1;
    }
    public NetworkEvent listenEvent() {
        String json = nativeListenEvent(nativeHandle);
        NetworkEvent event = new NetworkEvent();
        try {
            JSONObject jsonObject = new JSONObject(json);
            event.eventType = jsonObject.getInt("event");
            // 仅校验字段存在，值未使用
            jsonObject.getDouble("jitter_ms");
            jsonObject.getDouble("lost_percent");
        } catch (JSONException e) {
            // A malformed string, or a missing event, jitter_ms or lost_percent key, escapes as
            // the original JSONException, with no compile-time check.
            throw TestNetwork.<RuntimeException>sneakyThrow(e);
        }
        return event;
    }

    public void startFastTest() {
        nativeFastTest(nativeHandle);
    }

    public void create(String ip, int port, String cacheDir) {
        nativeHandle = nativeCreate(ip, port, cacheDir);
    }

    public void release() {
        nativeRelease(nativeHandle);
        nativeHandle = 0;
    }
    public final native long nativeCreate(String ip, int port, String cacheDir);
    public final native void nativeRelease(long handle);
    public final native String nativeListenEvent(long handle);
    public final native void nativeFastTest(long handle);

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        System.loadLibrary("xcast-lib");
    }
}
