package com.seltaza.igas;

import com.seltaza.igas.app.MyApplication;

import java.lang.reflect.Field;

/**
 * The app under test: ARouter keeps its state in static fields for the whole JVM while
 * Robolectric makes a new Application per test, so it is reset before the app starts it.
 */
public class TestApp extends MyApplication {

    @Override
    public void onCreate() {
        try {
            for (String cls : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
                Field f = Class.forName(cls).getDeclaredField("hasInit");
                f.setAccessible(true);
                f.set(null, false);
            }
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
