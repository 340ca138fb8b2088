/*
 * Handles the server reply to a logout request by writing it to the log only, with no caller
 * callback. A status of 1 logs two fields from result, while any other status, and every transport
 * error, logs the body or the error message.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONObject

internal class LogoutNetworkCallback : CompletionResult<String> {
    override fun onSuccess(body: String?) {
        // A null body is ignored. A body that is not valid JSON makes the JSONObject constructor
        // throw.
        body?.let {
            val data = JSONObject(it)
            val status = data.optInt("status")
            if (status == 1) {
                val result = data.optJSONObject("result")
                val firstValue = result?.optString(dc.`ɔɍǏʏ`(914103608))
                val secondValue = result?.optString(dc.`ʒ_͏ƌ`(-805211731))
                LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033347284) + firstValue + dc.`ǌʑɔǎ`(-112692638) + secondValue)
            } else {
                LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033346876) + body)
            }
        }
    }

    override fun onError(e: CoreError) {
        LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033346876) + e.sdkErrorMessage + " (Core)")
    }
}
