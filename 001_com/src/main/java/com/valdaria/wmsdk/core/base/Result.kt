/*
 * Wraps a result code and string data and serialises them to JSON, with a hand-built fallback
 * string.
 */
package com.valdaria.wmsdk.core.base

import com.google.gson.Gson
import com.lanririo.dc

data class Result(
    val code: Int,
    val data: String = "empty data"
){
    fun toJson(): String {
        return try {
            Gson().toJson(this)
        } catch (e: Exception) {
            e.printStackTrace()
            // If Gson throws, the string is assembled from dc fragments, the CoreSdkError name and
            // the exception text.
            dc.`ʍȍ͏͔`(-177736087) + WMSDKCore.ErrorCodeCore.CoreSdkError + dc.`_͎̒__`(2095301171) + e + "\"}"
        }
    }
}
