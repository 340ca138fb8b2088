/*
 * Receives the store's list of purchases to restore and sends each one to the platform for
 * verification, producing a JSON string of payment keys for the caller. A null or empty list
 * finishes at once with one fixed result and a debug log. Otherwise a BillingInfo is filled for
 * each purchase and verified with its own EngineReceiptHandler. All these handlers share one
 * count, the list size and receiptList, so completion fires only after the last verification
 * reply.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.entity.BillingInfo
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.billing.entity.BillingStoreBase
import com.valdaria.wmsdk.billing.entity.PurchaseInfo
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlin.jvm.internal.Ref

internal class EngineRestoreItemsHandler(
    private val completion: (String) -> Unit,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val params: JsonObject,
    private val billingStore: BillingStoreBase,
    private val receiptList: MutableList<String>,
) : (List<PurchaseInfo>?) -> Unit {

    override fun invoke(purchaseList: List<PurchaseInfo>?) {
        LogManager.getInstance().pushLog(dc.`ɒɏ̎ʌ`(1515188747) + purchaseList)
        val size = purchaseList?.size
        // One counter for the whole batch; each receipt handler increments it as its reply
        // arrives.
        val count = Ref.IntRef()

        // A null list passes completion the same value that goes into the log, and no verification
        // runs.
        if (purchaseList == null) {
            completion(dc.`_̍_̓_`(-741619447))
            val log = JsonObject()
            log.add(dc.`_̍_̓_`(-740732719), params)
            log.addProperty(dc.`ǌʑɔǎ`(-113083422), dc.`_̍_̓_`(-741619447))
            sendDebugLog(dc.`ǒɎɍɔ`(-2032953732), log)
            return
        }

        // An empty list must finish here, because with no receipt handlers nothing would ever
        // reach the count and call completion.
        if (purchaseList.isEmpty()) {
            completion(dc.`_̍_̓_`(-741619447))
            val log = JsonObject()
            log.add(dc.`_̍_̓_`(-740732719), params)
            log.addProperty(dc.`ǌʑɔǎ`(-113083422), dc.`_̍_̓_`(-741619447))
            sendDebugLog(dc.`ǒɎɍɔ`(-2032953732), log)
            return
        }

        purchaseList.forEach { purchase ->
            val processingReceiptInfoBilling = BillingInfo()
            // A fresh BillingInfo per purchase carries the current store type code, the purchase
            // token as receipt, the order id and the product id.
            processingReceiptInfoBilling.clear()
            processingReceiptInfoBilling.billingType =
                CoreManager.getInstance().storeType.code
            processingReceiptInfoBilling.receipt = purchase.purchaseToken
            processingReceiptInfoBilling.orderId = purchase.orderId
            processingReceiptInfoBilling.productInfo.productId = purchase.productId

            // Verifications for all purchases are started in a row without waiting for earlier
            // replies.
            billingPlatform.verifyReceiptForRestore(
                userId,
                processingReceiptInfoBilling,
                EngineReceiptHandler(billingStore, purchase, count, size, receiptList, completion, billingPlatform, userId, params),
            )
        }
    }

}
