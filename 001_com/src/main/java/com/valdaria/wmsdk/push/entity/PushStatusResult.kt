/*
 * Holds two push on/off flags and two Long values; toString puts a string from a dc call before
 * each field and ends with ")".
 */
package com.valdaria.wmsdk.push.entity

import com.lanririo.dc

data class PushStatusResult(val isOn: Boolean, val isOnNight: Boolean, val isOnDate: Long, val isOnNightDate: Long) {
    override fun toString(): String {
        return dc.`_̍_̓_`(-741790631) + isOn + dc.`ǌʑɔǎ`(-111895886) + isOnNight + dc.`ǌʑɔǎ`(-111896062) + isOnDate + dc.`ǌʑɔǎ`(-111893014) + isOnNightDate + ")"
    }
}
