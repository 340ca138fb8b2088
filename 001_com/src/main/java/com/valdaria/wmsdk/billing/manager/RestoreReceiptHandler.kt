/*
 * Handles the server's verification reply for one purchase in a list-based restore and, after the
 * batch's last reply, gives the caller the collected payment keys or null. Every handler of a
 * batch shares count, size and receiptList. Codes -448 to -450 send the purchase to the store's
 * consume with a RestoreItemsCallback, Success keeps the key, and other codes are logged. Each
 * reply, whatever its code, advances the shared count.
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

internal class RestoreReceiptHandler(
    private val billingStore: BillingStoreBase,
    private val purchase: PurchaseInfo,
    private val count: Ref.IntRef,
    private val size: Int?,
    private val receiptList: MutableList<String>,
    private val completion: (List<String>?) -> Unit,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val params: JsonObject,
) : (Int, String?) -> Unit {

    override fun invoke(resultCode: Int, paymentKey: String?) {
        // Logs the raw result code and key before any branch, so every reply is traced.
        LogManager.getInstance().pushLog(dc.`ˏ͔͑Ɏ`(108931951) + resultCode + dc.`ǒɎɍɔ`(-2032954716) + paymentKey)
        when (resultCode) {
            // Result codes for which the purchase is consumed in the store
            -448, -449, -450 ->
                billingStore.consume(
                    purchase.purchaseToken,
                    RestoreItemsCallback(paymentKey, billingPlatform, userId, params),
                )

            // Only a non-null key on success is kept; a null one still counts as a reply.
            WMSDKCore.ResultCode.Success.code -> {
                if (paymentKey != null) {
                    receiptList.add(paymentKey)
                    LogManager.getInstance().pushLog(dc.`ǌʑɔǎ`(-111774598) + paymentKey)
                }
            }
            else -> {
                // Unknown codes are logged with params and the code; the purchase is not retried.
                val logErrorData = JsonObject()
                logErrorData.add(dc.`_̍_̓_`(-740732719), params)
                logErrorData.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ǌʑɔǎ`(-111750262))
                logErrorData.addProperty(dc.`ǌʑɔǎ`(-113083422), resultCode)
                sendDebugLog(dc.`_̍_̓_`(-741621151), logErrorData)
            }
        }

        // Counting happens after the branch, so consume and error replies finish the batch as
        // well. With size 2, the second reply makes count 2 and completes.
        LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803244723) + count.element + dc.`ˏ͔͑Ɏ`(108957663) + size)
        count.element++
        if (count.element >= size!!) {
            LogManager.getInstance().pushLog(dc.`ɔɍǏʏ`(912440104) + receiptList)
            if (receiptList.isNotEmpty()) {
                // The shared mutable list itself is passed, not a copy.
                completion(receiptList)
            } else {
                // No verified keys yields null, the same as an empty purchase list, plus a debug
                // log.
                completion(null)
                val log = JsonObject()
                log.add(dc.`_̍_̓_`(-740732719), params)
                log.addProperty(dc.`ǌʑɔǎ`(-113083422), "")
                sendDebugLog(dc.`_̍_̓_`(-741621151), log)
            }
        }
    }

}
