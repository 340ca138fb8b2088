/*
 * Receives the result of the refund transaction-ID request and either reports failure or starts
 * the store purchase. There are two failure cases: a non-success result code, and a success code
 * with a null or empty ID. Both call completion with an empty key, send a debug log of the same
 * shape and show a toast. On success the ID is stored as the payment key in the manager's shared
 * billingInfo before the store purchase begins, and RefundPurchaseInfoCallback receives the ID for
 * the next step.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.base.showToast
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.billing.entity.BillingStoreBase
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

/**
 * 환불 결제를 위한 거래 ID 생성 콜백
 * 거래 ID 생성 성공 시 스토어 결제 처리
 */
internal class PurchaseRefundTransactionCallback(
    private val completion: (resultCode: Int, paymentKey: String) -> Unit,
    private val billingManager: BillingManager,
    private val billingStore: BillingStoreBase,
    private val userId: String,
    private val params: JsonObject,
    private val billingPlatform: BillingPlatformBase
) : (Int, String?) -> Unit {
    override fun invoke(resultCode: Int, transactionId: String?) {
        if (resultCode != WMSDKCore.ResultCode.Success.code) {
            // The caller gets the platform's own result code, while the debug log below records
            // TransactionFailed.
            completion(resultCode, "")
            val debugLog = JsonObject()
            debugLog.add(dc.`_̍_̓_`(-740732719), params)
            debugLog.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                addProperty(dc.`ˏ͔͑Ɏ`(107956455), WMSDKBilling.ErrorCodeBilling.TransactionFailed.code)
                addProperty(dc.`ǌʑɔǎ`(-111759902), "")
            })
            debugLog.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ˏ͔͑Ɏ`(109018895))
            sendDebugLog(dc.`_̍_̓_`(-741721471), debugLog)
            // The toast shows the platform's raw result code; for example, a code of 3 ends the
            // message with "3)".
            showToast(billingManager.activity, "${dc.`_̍_̓_`(-741723391)}$resultCode)")
        } else if (transactionId.isNullOrEmpty()) {
            // Because the platform reported success, TransactionFailed replaces its code for both
            // the caller and the toast.
            completion(WMSDKBilling.ErrorCodeBilling.TransactionFailed.code, "")
            val debugLog = JsonObject()
            debugLog.add(dc.`_̍_̓_`(-740732719), params)
            debugLog.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                addProperty(dc.`ˏ͔͑Ɏ`(107956455), WMSDKBilling.ErrorCodeBilling.TransactionFailed.code)
                addProperty(dc.`ǌʑɔǎ`(-111759902), "")
            })
            debugLog.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ˏ͔͑Ɏ`(109018895))
            sendDebugLog(dc.`_̍_̓_`(-741721471), debugLog)
            showToast(billingManager.activity, "${dc.`_̍_̓_`(-741723391)}${WMSDKBilling.ErrorCodeBilling.TransactionFailed.code})")
        } else {
            LogManager.getInstance().pushLog(dc.`ǌʑɔǎ`(-111704574))
            // The key is stored before purchaseItem starts, so billingInfo already holds this
            // transaction's key while the store purchase runs.
            billingManager.billingInfo.paymentKey = transactionId
            billingStore.purchaseItem(userId, RefundPurchaseInfoCallback(completion, transactionId, billingManager, billingPlatform, userId, params))
        }
    }
}
