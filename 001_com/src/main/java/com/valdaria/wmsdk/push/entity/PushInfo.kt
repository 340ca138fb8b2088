/*
 * Mutable holder of push settings: the service type as a PushServiceType ordinal, the permission
 * and on/night flags, and their timestamps. clear() restores the initial values, and toString
 * gives Gson JSON, or an empty string on failure.
 */
package com.valdaria.wmsdk.push.entity

import com.google.gson.Gson
import com.valdaria.wmsdk.push.base.WMSDKPush

class PushInfo {
    var type: Int = WMSDKPush.PushServiceType.None.ordinal
    var isAllow: Boolean = true
    var pushToken: String = ""
    var isOn: Boolean = true
    var isOnNight: Boolean = false
    var isOnDate: Long = 0L
    var isOnNightDate: Long = 0L

    fun clear() {
        type = WMSDKPush.PushServiceType.None.ordinal
        isAllow = true
        pushToken = ""
        isOn = true
        isOnNight = false
        isOnDate = 0L
        isOnNightDate = 0L
    }

    override fun toString(): String = try {
        Gson().toJson(this)
    } catch (e: Exception) {
        ""
    }
}
