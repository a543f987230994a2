package com.ralrolor.last.core;

import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;

/**
 * The app under Robolectric (it uses Test + the manifest's application class when there is one).
 * Every test starts a new app, as a new process would, but static state lives on in the test JVM:
 * screens an earlier test left open would still be subscribed to the process-wide event bus, so each
 * app starts with a new one.
 */
public class TestLastApplication extends LastApplication {
    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
