/*
 * Keeps process-wide state reachable through the static instance, which is set in onCreate, so
 * getInstance returns null until the application has been created. A lifecycle callback registered
 * there adds each activity when it is created and removes it when it is destroyed, which gives
 * finishAct a list of live activities to search. The signed-in user's info sits in a plain field
 * with no synchronisation.
 */
package com.elvevia.igas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elvevia.igas.pojo.UserRelatedInfoPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The one Application of the app (MyApplication extends it): keeps the open activities and the
 * signed-in user's info.
 */
public class App extends Application {

    /**
     * Set once in onCreate and null before then.
     */
    private static App instance;

    /**
     * Created and not yet destroyed activities, in creation order; duplicates are not checked.
     */
    private final List<Activity> activities = new ArrayList<>();

    private UserRelatedInfoPojo userRelatedInfo;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public UserRelatedInfoPojo getUserRelatedInfo() {
        return userRelatedInfo;
    }

    public void setUserRelatedInfo(UserRelatedInfoPojo userRelatedInfo) {
        this.userRelatedInfo = userRelatedInfo;
    }

    /**
     * Finishes every open activity of the given simple class name.
     */
    public void finishAct(String simpleName) {
        // Loops over a copy, so the loop does not depend on whether onActivityDestroyed changes
        // the live list while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches on the simple name only, so classes of the same name in different packages
            // are all finished.
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }
}
