/*
 * Does the same job as the single-item WEMIX Pay pre-processing handler, but for group purchases.
 * Success with a key starts purchaseWemixPayItem on the store, and failure reports a JSON string
 * and sends a debug log. The differences are the next callback,
 * PurchaseWemixPayGroupResultCallback, the message prefix, and the method name and tag in the
 * debug log.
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
 * 위믹스결제 그룹 상품 구매를 위한 사전 처리 콜백
 * 사전 처리 성공하면 구매 진행
 */
internal class PurchaseWemixPayGroupCallback(
    private val completion: (resultCode: Int, paymentKey: String) -> Unit,
    private val billingStore: BillingStoreWemixPay,
    private val userId: String,
    private val params: JsonObject
) : (Int, String?, JSONObject?) -> Unit {
    override fun invoke(resultCode: Int, paymentKey: String?, response: JSONObject?) {
        if (resultCode == WMSDKCore.ResultCode.Success.code) {
            // A null or empty key with a success code maps to InvalidPaymentKey, and nothing is
            // logged on this path.
            if (paymentKey.isNullOrEmpty()) {
                completion(WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code, "")
            } else {
                val uuid = response?.optString("uuid", "").orEmpty()
                val language = response?.optString("language", "").orEmpty()
                val webUrl = response?.optString("web_url", "").orEmpty()
                // The group flow calls the same store method as single items; only the result
                // callback and the log labels differ.
                billingStore.purchaseWemixPayItem(userId, uuid, language, webUrl, PurchaseWemixPayGroupResultCallback(completion, paymentKey, params))
            }
        } else {
            // The failure payload is a JSON string; for example, for code 5 it holds that code and
            // a message whose text ends in "5)".
            completion(resultCode, JsonObject().apply {
                addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                addProperty(dc.`ʒ_͏ƌ`(-804552859), "${dc.`ˏ͔͑Ɏ`(109016647)}$resultCode)")
            }.toString())
            val debugLog = JsonObject()
            debugLog.add(dc.`_̍_̓_`(-740732719), params)
            debugLog.addProperty("method", dc.`ʒ_͏ƌ`(-803304155))
            debugLog.add("response", JsonObject().apply {
                addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                addProperty(dc.`ʒ_͏ƌ`(-804552859), "${dc.`ˏ͔͑Ɏ`(109016647)}$resultCode)")
            })
            sendDebugLog("purchaseWemixPayGroupItem", debugLog)
        }
    }
}
