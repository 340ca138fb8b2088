package com.lanririo;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds the activity that is in front, as LifecycleCallbacks reports it.
 */
public final class ActivityHolder {

    public static volatile Reference<Activity> current = null;

    private ActivityHolder() {
    }

    public static void set(Activity activity) {
        current = activity == null ? null : new WeakReference<>(activity);
    }
}
