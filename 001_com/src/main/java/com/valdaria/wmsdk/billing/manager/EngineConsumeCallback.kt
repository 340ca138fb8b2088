/*
 * Reacts to the store's consume result for one restored purchase. On a result matching
 * Success.ordinal it reports the consumption to the server and ignores the reply; otherwise it
 * asks the server to consume the payment key, and EngineConsumeErrorLogger logs any failure.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore

internal class EngineConsumeCallback(
    private val paymentKey: String?,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val params: JsonObject,
) : (Int) -> Unit {

    override fun invoke(consumeResultCode: Int) {
        // Without a payment key neither server call can name the payment, so nothing happens.
        paymentKey ?: return
        if (consumeResultCode == WMSDKCore.ResultCode.Success.ordinal) {
            billingPlatform.notifyConsumeSuccessToServer(userId, paymentKey, EngineConsumeNoOp)
        } else {
            // Galaxy Store failures get no server-side consume.
            if (CoreManager.getInstance().storeType != WMSDKCore.StoreType.GalaxyStore) {
                billingPlatform.consumeFromServer(userId, paymentKey, EngineConsumeErrorLogger(params))
            }
        }
    }

}
