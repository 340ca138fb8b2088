package com.valdaria.wemixcorekit.bridge

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The game's current activity, which the bridges hand to the SDKs. The game sets it; it is held
 * weakly so a finished activity is not kept.
 */
object ContextManager {
    private var current: WeakReference<Activity>? = null

    @JvmStatic
    var activity: Activity?
        get() = current?.get()
        set(value) {
            current = value?.let { WeakReference(it) }
        }
}
