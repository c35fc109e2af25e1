// Stand-in for com.zxy's Recovery (not on Maven Central): only the members called here.
package com.zxy.recovery.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Recovery {
    public enum SilentMode { RECOVER_ACTIVITY_STACK }

    private static final Recovery INSTANCE = new Recovery();
    private final List<Activity> activities = new ArrayList<>();
    private boolean debug, recoverInBackground, recoverStack, recoverEnabled, silent;
    private int started;

    public static Recovery getInstance() {
        return INSTANCE;
    }

    public Recovery debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Recovery recoverInBackground(boolean recoverInBackground) {
        this.recoverInBackground = recoverInBackground;
        return this;
    }

    public Recovery recoverStack(boolean recoverStack) {
        this.recoverStack = recoverStack;
        return this;
    }

    public Recovery recoverEnabled(boolean recoverEnabled) {
        this.recoverEnabled = recoverEnabled;
        return this;
    }

    /**
     * This stub ignores the mode. When silent is off it recovers nothing and passes the crash to
     * the previous handler, unlike the library, which then shows its own recovery screen.
     */
    public Recovery silent(boolean silent, SilentMode mode) {
        this.silent = silent;
        return this;
    }

    /** Tracks the app's activities and, on a crash, starts them again in a new task, then ends the process. */
    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        activities.clear();
        started = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { activities.add(activity); }
            public void onActivityStarted(Activity activity) { started++; }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { started--; }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
        });
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (recoverEnabled && silent && !debug
                    && !activities.isEmpty() && (started > 0 || recoverInBackground)) {
                List<Activity> stack = recoverStack ? activities : activities.subList(activities.size() - 1, activities.size());
                Intent[] intents = new Intent[stack.size()];
                for (int i = 0; i < intents.length; i++) {
                    intents[i] = new Intent(app, stack.get(i).getClass());
                }
                intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivities(intents);
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
