/*
 * Handles the product lookup that starts a refund purchase. A null product ends the flow with the
 * InvalidProductId code. A found product moves on to asking the billing platform for a transaction
 * ID. The constructor holds every value the later steps need, and on success it hands them to a
 * PurchaseRefundTransactionCallback, which goes on to the store purchase. On the failure branch
 * the caller's completion is called here once; on success it is passed down instead of being
 * called.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.base.showToast
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.billing.entity.BillingStoreBase
import com.valdaria.wmsdk.billing.entity.GameInfo
import com.valdaria.wmsdk.billing.entity.ProductInfo
import com.valdaria.wmsdk.billing.entity.RefundInfo
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

/**
 * 환불을 위한 상품 정보 조회 콜백을 처리 함
 * 상품 정보 조회 성공 시 거래 ID 생성
 */
internal class PurchaseRefundProductCallback(
    private val completion: (resultCode: Int, paymentKey: String) -> Unit,
    private val billingManager: BillingManager,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val productId: String,
    private val country: String,
    private val language: String,
    private val developerPayload: String,
    private val gameInfo: GameInfo,
    private val refundInfo: RefundInfo,
    private val params: JsonObject,
    private val billingStore: BillingStoreBase
) : (ProductInfo?) -> Unit {
    override fun invoke(productInfo: ProductInfo?) {
        if (productInfo == null) {
            LogManager.getInstance().pushLog(dc.`ɔɍǏʏ`(912477280))
            // Completion runs before the debug log and toast, so the caller already has the
            // InvalidProductId code and an empty payment key when logging starts.
            completion(WMSDKBilling.ErrorCodeBilling.InvalidProductId.code, "")
            val debugLog = JsonObject()
            // The debug log pairs the original request params with a response object holding the
            // same error code and an empty payment key.
            debugLog.add(dc.`_̍_̓_`(-740732719), params)
            debugLog.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                addProperty(dc.`ˏ͔͑Ɏ`(107956455), WMSDKBilling.ErrorCodeBilling.InvalidProductId.code)
                addProperty(dc.`ǌʑɔǎ`(-111759902), "")
            })
            sendDebugLog(dc.`_̍_̓_`(-741721471), debugLog)
            // The toast text ends with the numeric error code followed by a closing parenthesis.
            showToast(billingManager.activity, "${dc.`ǒɎɍɔ`(-2033031460)}${WMSDKBilling.ErrorCodeBilling.InvalidProductId.code})")
        } else {
            LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741722983))
            // Only the completion, userId, params and the shared manager, store and platform go to
            // the next callback; the product, country, language, payload, game and refund values
            // are used up by this request.
            billingPlatform.getTransactionId(userId, productId, country, language, developerPayload, gameInfo, refundInfo, PurchaseRefundTransactionCallback(completion, billingManager, billingStore, userId, params, billingPlatform))
        }
    }
}
