package com.seltaza.igas.app;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvevia.igas.App;

import java.lang.reflect.Method;

public class MyApplication extends App {

    public static MyApplication getInstance() {
        return (MyApplication) App.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerRoutes();
        ARouter.init(this);
    }

    /**
     * ARouter finds route classes by scanning the APK's dex files, which an app run outside a
     * device (Robolectric) has none of: register ARouter's own roots and the app's by name, as
     * ARouter's register plugin does at build time.
     */
    private void registerRoutes() {
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi");
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi");
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$app");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
