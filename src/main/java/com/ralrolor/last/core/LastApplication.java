/*
 * Application entry that stores itself in the static instance, runs AppInitializer, then registers
 * the shared lifecycle helper for activity callbacks.
 */
package com.ralrolor.last.core;

import android.app.Application;

import unnamed.AppInitializer;
import unnamed.ActivityLifecycleHelper;

public class LastApplication extends Application {

    public static LastApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInitializer.init(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getInstance());
    }
}
