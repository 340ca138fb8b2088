/*
 * Handles the pre-processing result for a WEMIX Pay purchase and, when it succeeds with a payment
 * key, starts the store purchase. The uuid, language and web_url fields of the response go to
 * purchaseWemixPayItem. PurchaseWemixPayResultCallback carries the payment key forward and reports
 * it on success. On failure, completion receives a JSON string instead of a bare key, and a debug
 * log is sent.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.entity.BillingStoreWemixPay
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc
import org.json.JSONObject

/**
 * 위믹스결제를 위한 사전 처리 콜백
 * 사전 처리 성공하면 구매 진행
 */
internal class PurchaseWemixPayCallback(
    private val completion: (resultCode: Int, paymentKey: String) -> Unit,
    private val billingStore: BillingStoreWemixPay,
    private val userId: String,
    private val params: JsonObject
) : (Int, String?, JSONObject?) -> Unit {
    override fun invoke(resultCode: Int, paymentKey: String?, response: JSONObject?) {
        if (resultCode == WMSDKCore.ResultCode.Success.code) {
            // A success code with a null or empty key still fails, with InvalidPaymentKey and no
            // debug log.
            if (paymentKey.isNullOrEmpty()) {
                completion(WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code, "")
            } else {
                // Missing fields or a null response become empty strings; for example, a response
                // with only uuid gives empty language and webUrl.
                val uuid = response?.optString("uuid", "").orEmpty()
                val language = response?.optString("language", "").orEmpty()
                val webUrl = response?.optString("web_url", "").orEmpty()
                billingStore.purchaseWemixPayItem(userId, uuid, language, webUrl, PurchaseWemixPayResultCallback(completion, paymentKey, params))
            }
        } else {
            // Unlike the refund callbacks, the second completion argument here is a serialized
            // JSON object holding the code and a message that ends in the code and ")".
            completion(resultCode, JsonObject().apply {
                addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                addProperty(dc.`ʒ_͏ƌ`(-804552859), "${dc.`ɒɏ̎ʌ`(1515063923)}$resultCode)")
            }.toString())
            val debugLog = JsonObject()
            debugLog.add(dc.`_̍_̓_`(-740732719), params)
            debugLog.addProperty("method", dc.`ˏ͔͑Ɏ`(109015399))
            debugLog.add("response", JsonObject().apply {
                addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                addProperty(dc.`ʒ_͏ƌ`(-804552859), "${dc.`ɒɏ̎ʌ`(1515063923)}$resultCode)")
            })
            sendDebugLog("purchaseWemixPayItem", debugLog)
        }
    }
}
