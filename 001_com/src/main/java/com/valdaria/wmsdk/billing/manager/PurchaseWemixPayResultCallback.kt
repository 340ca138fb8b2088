/*
 * Turns the outcome of a single WEMIX Pay purchase into the caller's completion call, returning
 * the payment key from pre-processing on success. On failure it forwards the store's code and
 * message unchanged and sends a debug log with the original params, a response object and a method
 * label.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

/**
 * 위믹스결제에 대한 결과를 처리 함
 * 결제 성공 시 콜백 전달
 */
internal class PurchaseWemixPayResultCallback(
    private val completion: (resultCode: Int, paymentKey: String) -> Unit,
    private val paymentKey: String,
    private val params: JsonObject
) : (Int, String) -> Unit {
    override fun invoke(resultCode: Int, message: String) {
        if (resultCode == WMSDKCore.ResultCode.Success.code) {
            // The store's message is dropped on success, so callers receive only the key.
            completion(WMSDKCore.ResultCode.Success.code, paymentKey)
        } else {
            completion(resultCode, message)
            val debugLog = JsonObject()
            debugLog.add(dc.`_̍_̓_`(-740732719), params)
            debugLog.add("response", JsonObject().apply {
                addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                addProperty(dc.`ʒ_͏ƌ`(-804552859), message)
            }.also { debugLog.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ǌʑɔǎ`(-111702526)) })
            sendDebugLog(dc.`ǌʑɔǎ`(-111702526), debugLog)
        }
    }
}
