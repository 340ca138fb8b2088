/*
 * Runs a restore of store purchases whose caller receives the verified payment keys as a list, or
 * null when there are none. The store's purchase list is checked first; null or empty ends at once
 * with null and a debug log. Each purchase is then verified through the platform, each with a
 * RestoreReceiptHandler that shares the counter, the list size and receiptList, so the handler
 * seeing the last reply delivers the result.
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

internal class RestoreItemsHandler(
    private val completion: (List<String>?) -> Unit,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val params: JsonObject,
    private val billingStore: BillingStoreBase,
    private val receiptList: MutableList<String>,
) : (List<PurchaseInfo>?) -> Unit {

    override fun invoke(purchaseList: List<PurchaseInfo>?) {
        LogManager.getInstance().pushLog(dc.`ɒɏ̎ʌ`(1515188747) + purchaseList)
        val size = purchaseList?.size
        // Shared by every receipt handler of this batch to count replies.
        val count = Ref.IntRef()

        // A null list gives completion null and logs params with an empty value.
        if (purchaseList == null) {
            completion(null)
            val log = JsonObject()
            log.add(dc.`_̍_̓_`(-740732719), params)
            log.addProperty(dc.`ǌʑɔǎ`(-113083422), "")
            sendDebugLog(dc.`_̍_̓_`(-741621151), log)
            return
        }

        // An empty list must end here: no handler would run, so completion would never fire.
        if (purchaseList.isEmpty()) {
            completion(null)
            val log = JsonObject()
            log.add(dc.`_̍_̓_`(-740732719), params)
            log.addProperty(dc.`ǌʑɔǎ`(-113083422), "")
            sendDebugLog(dc.`_̍_̓_`(-741621151), log)
            return
        }

        purchaseList.forEach { purchase ->
            val processingReceiptInfoBilling = BillingInfo()
            processingReceiptInfoBilling.clear()
            processingReceiptInfoBilling.billingType =
                CoreManager.getInstance().storeType.code
            processingReceiptInfoBilling.receipt = purchase.purchaseToken
            processingReceiptInfoBilling.orderId = purchase.orderId
            processingReceiptInfoBilling.productInfo.productId = purchase.productId

            // All verifications start at once; the shared count, not call order, decides when the
            // batch is done.
            billingPlatform.verifyReceiptForRestore(
                userId,
                processingReceiptInfoBilling,
                RestoreReceiptHandler(billingStore, purchase, count, size, receiptList, completion, billingPlatform, userId, params),
            )
        }
    }

}
