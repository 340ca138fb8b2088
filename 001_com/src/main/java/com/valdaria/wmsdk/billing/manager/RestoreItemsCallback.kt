/*
 * Runs after a restore attempt and settles the matching payment with the server when a paymentKey
 * is present. A success result is announced to the server, and its reply is ignored. A failure
 * triggers a server-side consume, except on Galaxy Store. Outcomes are only logged and never
 * returned to a caller.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

/**
 * userId and paymentKey identify the purchase on the server, and params is nested into the debug
 * logs.
 */
internal class RestoreItemsCallback(
    private val paymentKey: String?,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val params: JsonObject
) : (Int) -> Unit {
    override fun invoke(result: Int) {
        // Without a paymentKey there is nothing to tell the server, so the result is dropped.
        paymentKey?.let {
            if (result == WMSDKCore.ResultCode.Success.ordinal) {
                billingPlatform.notifyConsumeSuccessToServer(userId, paymentKey) { _, _ -> }
            } else {
                // On Galaxy Store, a failed restore is left as it is.
                if (CoreManager.getInstance().storeType != WMSDKCore.StoreType.GalaxyStore) {
                    billingPlatform.consumeFromServer(userId, paymentKey) { consumeResult, consumeError ->
                        if (consumeResult != WMSDKCore.ResultCode.Success.ordinal) {
                            val json = JsonObject().apply {
                                this.add(dc.`_̍_̓_`(-740732719), params)
                                this.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ǒɎɍɔ`(-2032954492))
                                this.addProperty(dc.`ǌʑɔǎ`(-113083422), WMSDKBilling.ErrorCodeBilling.FailedConsume.code)
                            }
                            sendDebugLog(dc.`_̍_̓_`(-741621151), json)
                        } else if (consumeError.isNullOrEmpty()) {
                            val json = JsonObject().apply {
                                this.add(dc.`_̍_̓_`(-740732719), params)
                                this.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ǒɎɍɔ`(-2032954492))
                                this.addProperty(dc.`ǌʑɔǎ`(-113083422), WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code)
                            }
                            sendDebugLog(dc.`_̍_̓_`(-741621151), json)
                        }
                    }
                }
            }
        }
    }
}
