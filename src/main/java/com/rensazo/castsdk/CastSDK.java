/*
 * Loads the xcast-lib native library and exposes its Context-based initializer.
 */
package com.rensazo.castsdk;

import android.content.Context;

public final class CastSDK {
    public static native boolean nativeInit(Context context);
    static {
        System.loadLibrary("xcast-lib");
    }
}
