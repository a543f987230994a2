// Stand-in for com.iboxpay.omega.http.Iboxpay, the Retrofit/OkHttp base class of
// com.zalvozo.baselib.network.BaseNetWorkApi (library not served). Only the members its subclasses
// call; it builds a real OkHttp client and Retrofit instance.
package com.iboxpay.omega.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class Iboxpay {
    private String apiUrl;
    private HashMap<String, String> header = new HashMap<>();
    private boolean debug;
    private Retrofit retrofit;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public void setHeader(HashMap<String, String> header) {
        this.header = header;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Built once from retrofitBuilder(), then shared. */
    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = retrofitBuilder().build();
        }
        return retrofit;
    }

    protected Retrofit.Builder retrofitBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setOkHttpClientDefaults(builder);
        setOkHttpClientLogging(builder);
        setOkHttpClientCookie(builder);
        return new Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create(IboxpayHelper.getGsonBuilder().create()))
                .client(builder.build());
    }

    protected void setOkHttpClientDefaults(OkHttpClient.Builder builder) {
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    protected void setOkHttpClientLogging(OkHttpClient.Builder builder) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(debug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);
    }

    /** Keeps the cookies a host sets, in memory, for later requests to that host. */
    protected void setOkHttpClientCookie(OkHttpClient.Builder builder) {
        builder.cookieJar(new CookieJar() {
            private final HashMap<String, List<Cookie>> store = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                store.put(url.host(), new ArrayList<>(cookies));
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = store.get(url.host());
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });
    }
}
