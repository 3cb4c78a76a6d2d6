// Stand-in for Klevin's KlevinManager, the SDK's entry (not served on any registry): init answers on the main
// thread (an error for an app id that is not a number) and follows the activity in front of the app, where
// the full-screen ads show.
package com.tencent.klevin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.klevin.listener.InitializationListener;

import java.lang.ref.WeakReference;

public class KlevinManager {
    private static Context appContext;
    private static WeakReference<Activity> front = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            front = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (front.get() == activity) {
                front.clear();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    };

    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (appContext instanceof Application) {
            ((Application) appContext).unregisterActivityLifecycleCallbacks(TRACKER);
            ((Application) appContext).registerActivityLifecycleCallbacks(TRACKER);
        }
        boolean ok = config != null && config.appId != null && config.appId.matches("[0-9]+");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && ok) {
                listener.onSuccess();
            } else if (listener != null) {
                listener.onError(2003, "invalid appId");
            }
        });
    }

    /** The stand-in's own wiring, not the SDK's API: the activity in front, else the app (null before init). */
    public static Context frontContext() {
        Activity activity = front.get();
        return activity != null ? activity : appContext;
    }
}
