// Stand-in for com.iboxpay.omega.http.IboxpayHelper (library not served): the Gson setup that
// BaseNetWorkApi hands to Retrofit's Gson converter.
package com.iboxpay.omega.http;

import com.google.gson.GsonBuilder;

public final class IboxpayHelper {
    private IboxpayHelper() {
    }

    public static GsonBuilder getGsonBuilder() {
        return new GsonBuilder();
    }
}
