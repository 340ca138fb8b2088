/*
 * Maps the two values of a server consume reply to a result code for the caller, using the same
 * rules as the server callbacks in consumeItemBlock. It sends a debug log for each failure.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

/**
 * params is used only as content for the debug log JSON; this class passes it nowhere else.
 */
class ConsumeItemResultHandler(
    private val completion: (Int) -> Unit,
    private val params: JsonObject
) : (Int, String?) -> Unit {
    override fun invoke(consumeResult: Int, consumeError: String?) {
        if (consumeResult != WMSDKCore.ResultCode.Success.ordinal) {
            with(WMSDKBilling.ErrorCodeBilling.FailedConsume) {
                completion(this.code)
                val json = JsonObject().apply {
                    this.add(dc.`_̍_̓_`(-740732719), params)
                    this.addProperty(dc.`ǌʑɔǎ`(-113083422), this@with.code)
                }
                sendDebugLog(dc.`ǒɎɍɔ`(-2032955772), json)
            }
        } else {
            // With a success result, a non-empty second value yields Success, and a null or empty
            // one yields InvalidPaymentKey.
            if (!consumeError.isNullOrEmpty()) {
                completion(WMSDKCore.ResultCode.Success.ordinal)
            } else {
                with(WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey) {
                    completion(this.code)
                    val json = JsonObject().apply {
                        this.add(dc.`_̍_̓_`(-740732719), params)
                        this.addProperty(dc.`ǌʑɔǎ`(-113083422), this@with.code)
                    }
                    sendDebugLog(dc.`ǒɎɍɔ`(-2032955772), json)
                }
            }
        }
    }

}
