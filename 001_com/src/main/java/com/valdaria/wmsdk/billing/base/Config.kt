package com.valdaria.wmsdk.billing.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.JsonElement
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.DebugLogInfo
import com.lanririo.dc

fun showToast(context: Context, message: String) {
    // Callers may be on a background thread (store and server callbacks); a toast is shown on the main thread.
    Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
}

fun sendDebugLog(tag: String, value: JsonElement) {
    // Logs are dropped silently until the core SDK reports it is initialised.
    if (CoreManager.instance.isInitSdk()) {
        CoreManager.instance.sendDebugLog(DebugLogInfo(WMSDKCore.LogLevel.DEBUG, tag, dc.`ȍɎˏ̏`(-1669971563), message = value.toString()))
    }
}

/**
 * The same log with the receiver as its tag, the form the callback classes use.
 */
@JvmName("sendDebugLogTagged")
fun String.sendDebugLog(value: JsonElement) = sendDebugLog(this, value)

/**
 * The store's name as the billing URLs and logs carry it (lowercased into the URLs).
 */
val WMSDKCore.StoreType.value: String get() = name
