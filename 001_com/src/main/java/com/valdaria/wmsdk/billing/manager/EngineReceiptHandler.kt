/*
 * Handles the server's verification reply for one purchase in a restore batch and, once every
 * purchase in the batch has answered, hands the collected payment keys to the caller as a JSON
 * string. All handlers of a batch share count, size and receiptList, so the last reply to arrive
 * fires completion, whichever purchase it belongs to. Codes -448 to -450 send the purchase to the
 * store's consume, Success keeps the key, and any other code is only logged.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.billing.entity.BillingStoreBase
import com.valdaria.wmsdk.billing.entity.PurchaseInfo
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlin.jvm.internal.Ref

internal class EngineReceiptHandler(
    private val billingStore: BillingStoreBase,
    private val purchase: PurchaseInfo,
    private val count: Ref.IntRef,
    private val size: Int?,
    private val receiptList: MutableList<String>,
    private val completion: (String) -> Unit,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val params: JsonObject,
) : (Int, String?) -> Unit {

    override fun invoke(resultCode: Int, paymentKey: String?) {
        when (resultCode) {
            // Result codes for which the purchase is consumed in the store
            -448, -449, -450 ->
                billingStore.consume(
                    purchase.purchaseToken,
                    EngineConsumeCallback(paymentKey, billingPlatform, userId, params),
                )
            // A null key on success is neither kept nor logged, yet the reply still counts toward
            // the batch.
            WMSDKCore.ResultCode.Success.code -> {
                if (paymentKey != null) {
                    receiptList.add(paymentKey)
                    LogManager.getInstance().pushLog(dc.`ɔɍǏʏ`(912440840) + paymentKey)
                }
            }
            else -> {
                // Unexpected result codes are logged with params and the raw code; the purchase is
                // not retried.
                val logErrorData = JsonObject()
                logErrorData.add(dc.`_̍_̓_`(-740732719), params)
                logErrorData.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ǌʑɔǎ`(-111750262))
                logErrorData.addProperty(dc.`ǌʑɔǎ`(-113083422), resultCode)
                sendDebugLog(dc.`ǒɎɍɔ`(-2032953732), logErrorData)
            }
        }

        // Every reply advances the shared count, including consume and error cases, and the
        // consume call is not awaited first. With size 3, the third reply raises count to 3 and
        // completes.
        LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803242011) + count.element + dc.`ˏ͔͑Ɏ`(108957663) + size)
        count.element++
        if (count.element >= size!!) {
            if (receiptList.isNotEmpty()) {
                // toList takes a copy, so the logged and serialized keys stay fixed while the
                // string is built.
                val list = receiptList.toList()
                LogManager.getInstance().pushLog(dc.`ɒˎ͎͒`(1266176694) + list)
                val sb = StringBuilder()
                // The JSON text is assembled by hand around the keys.
                sb.append("{ \"payment_key\" : [ ")
                for (idx in list.indices) {
                    // Each key opens with a quote; only the last key gets its closing quote here,
                    // the others end with the separator value appended after them.
                    if (idx < list.size - 1) {
                        sb.append("\"${list[idx]}${dc.`ɒˎ͎͒`(1266176406)}")
                    } else {
                        sb.append("\"${list[idx]}\"")
                    }
                }
                sb.append(" ] }")
                LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741619599) + sb)
                completion(sb.toString())
            } else {
                // With no collected keys the caller still gets an object with an empty payment_key
                // array, and that same text is logged.
                completion("{ \"payment_key\" : [ ] }")
                val log = JsonObject()
                log.add(dc.`_̍_̓_`(-740732719), params)
                log.addProperty(dc.`ǌʑɔǎ`(-113083422), "{ \"payment_key\" : [ ] }")
                sendDebugLog(dc.`ǒɎɍɔ`(-2032953732), log)
            }
        }
    }

}
