package com.valdaria.wmsdk.billing.base

import android.content.Context
import com.google.gson.m_2
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.DebugLogInfo
import com.lanririo.dc

fun showToast(context: Context, message: String) {
}

fun sendDebugLog(tag: String, value: m_2) {
    // Logs are dropped silently until the core SDK reports it is initialised.
    if (CoreManager.instance.isInitSdk()) {
        CoreManager.instance.sendDebugLog(DebugLogInfo(WMSDKCore.LogLevel.DEBUG, tag, dc.`ȍɎˏ̏`(-1669971563), message = value.toString()))
    }
}
