/*
 * Describes a block state, its time value and its type; a default instance is unblocked, with 0
 * and empty text.
 */
package com.valdaria.wmsdk.auth.data.model

import com.lanririo.dc
import org.json.JSONObject

data class BlockedInfo(
    val isBlocked: Boolean = false,
    val blockedDate: Long = 0L,
    val blockedType: String = "",
) {
    /**
     * All fields are non-null, so all three keys are always written, and the Boolean and Long keep
     * their JSON types.
     */
    fun toJson(): String {
        return JSONObject().apply {
            put(dc.`_͎̒__`(2097057707), isBlocked)
            put(dc.`ʍȍ͏͔`(-176505991), blockedDate)
            put(dc.`ȍɎˏ̏`(-1670113299), blockedType)
        }.toString()
    }

    override fun toString(): String {
        return "${dc.Ɏɒƌɍ(1588646196)}$isBlocked${dc.`ˑȑ̑Ǝ`(1841897774)}$blockedDate${dc.`_͎̒__`(2097057195)}$blockedType)"
    }
} //BlockedInfo
