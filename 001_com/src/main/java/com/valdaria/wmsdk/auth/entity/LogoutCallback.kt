/*
 * Logs the outcome of a logout request and does nothing else. It never invokes a completion and
 * ignores a null reply. On status 1 it logs the provider and guest id from the result; otherwise
 * it logs the raw reply or the core error message.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONObject

internal class LogoutCallback: CompletionResult<String> {

    override fun onSuccess(response: String?) {
        if (response != null) {
            val result = JSONObject(response)
            if (result.optInt("status") == 1) {
                val json = result.optJSONObject("result")
                // If result is missing, both values are null and are logged as the text null.
                val provider = json?.optString(dc.`ˑȑ̑Ǝ`(1841892046))
                val guestId = json?.optString(dc.`ˑȑ̑Ǝ`(1841923446))
                LogManager.instance.pushLog(dc._Ɣɓɏ(-1254247446) + provider + dc.ʒˍɒȎ(-568497401) + guestId)
            } else {
                LogManager.instance.pushLog(dc.`_͎̒__`(2097032035) + response)
            }
        }
    }

    override fun onError(error: CoreError)
    {
        LogManager.instance.pushLog(dc.`_͎̒__`(2097032035) + error.sdkErrorMessage + " (Core)")
    }
}
