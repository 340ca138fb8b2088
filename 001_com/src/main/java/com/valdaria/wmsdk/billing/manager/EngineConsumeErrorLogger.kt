/*
 * Logs a server-side consume reply only when it went wrong; a successful result with a non-empty
 * payment key logs nothing.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

internal class EngineConsumeErrorLogger(
    private val params: JsonObject,
) : (Int, String?) -> Unit {

    override fun invoke(consumeResultCode: Int, paymentKey: String?) {
        // A failed result is logged with FailedConsume's code whatever the key is. Both branches
        // build the same log and differ only in this error code.
        if (consumeResultCode != WMSDKCore.ResultCode.Success.ordinal) {
            val log = JsonObject()
            log.add(dc.`_̍_̓_`(-740732719), params)
            log.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ǒɎɍɔ`(-2032954492))
            log.addProperty(dc.`ǌʑɔǎ`(-113083422), WMSDKBilling.ErrorCodeBilling.FailedConsume.code)
            sendDebugLog(dc.`ǒɎɍɔ`(-2032953732), log)
        } else if (paymentKey.isNullOrEmpty()) {
            val log = JsonObject()
            log.add(dc.`_̍_̓_`(-740732719), params)
            log.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ǒɎɍɔ`(-2032954492))
            log.addProperty(dc.`ǌʑɔǎ`(-113083422), WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code)
            sendDebugLog(dc.`ǒɎɍɔ`(-2032953732), log)
        }
    }

}
