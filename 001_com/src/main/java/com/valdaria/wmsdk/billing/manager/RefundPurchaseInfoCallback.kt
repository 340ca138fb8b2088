/*
 * Handles a purchase result for a known payment key. A successful result with purchase data stores
 * its token and order id in billingManager.billingInfo and then runs
 * billingPlatform.verifyReceipt; any other result ends the flow. Each path calls completion once,
 * and failures also send a debug log built from params and show a toast with the result code. The
 * logic matches the purchase-result stage inside ProductInfoCallback but logs under a different
 * tag argument.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.base.showToast
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.billing.entity.PurchaseInfo
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

/**
 * Implements (Int, PurchaseInfo?) -> Unit so it can be handed directly to a purchase query. The
 * constructor's paymentKey is used only when the purchase result is not success.
 */
class RefundPurchaseInfoCallback(
    private val completion: Function2<Int, String, Unit>,
    private val paymentKey: String,
    private val billingManager: BillingManager,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val params: JsonObject
) : (Int, PurchaseInfo?) -> Unit {

    override fun invoke(resultCode: Int, purchaseInfo: PurchaseInfo?) {
        if (resultCode == WMSDKCore.ResultCode.Success.ordinal) {
            // Success with no PurchaseInfo is reported as InvalidResponseData, and the return
            // keeps verifyReceipt from running.
            if (purchaseInfo == null) {
                // 유효하지 않은 영수증 정보 수신 실패.
                completion(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, "")

                val jsonObject = JsonObject().apply {
                    this.add(dc.`_̍_̓_`(-740732719), params)
                    this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                        this.addProperty(
                            dc.`ˏ͔͑Ɏ`(107956455),
                            WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code
                        )
                        this.addProperty(dc.`ǌʑɔǎ`(-111759902), "")
                    })
                }
                dc.`_̍_̓_`(-741721471).sendDebugLog(jsonObject)
                showToast(
                    billingManager.activity,
                    "${dc.`ˏ͔͑Ɏ`(109018279)}${WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code})"
                )
                return
            }

            // Written before verifyReceipt, which receives only userId.
            billingManager.billingInfo.receipt = purchaseInfo.purchaseToken
            billingManager.billingInfo.orderId = purchaseInfo.orderId
            // Within this lambda, paymentKey is the verifier's result and shadows the constructor
            // property. On success, completion gets billingInfo.paymentKey rather than either of
            // them.
            billingPlatform.verifyReceipt(userId) { resultCode, paymentKey ->
                if (resultCode == WMSDKCore.ResultCode.Success.ordinal) {
                    if (paymentKey == null) {
                        // Invalid Payment Key.
                        completion(WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code, "")
                        val jsonObject = JsonObject().apply {
                            this.add(dc.`_̍_̓_`(-740732719), params)
                            this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                                this.addProperty(
                                    dc.`ˏ͔͑Ɏ`(107956455),
                                    WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code
                                )
                                this.addProperty(dc.`ǌʑɔǎ`(-111759902), "")
                            })
                        }
                        dc.`_̍_̓_`(-741721471).sendDebugLog(jsonObject)
                        showToast(
                            billingManager.activity,
                            "${dc.`ǒɎɍɔ`(-2033032052)}${WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code})"
                        )
                        return@verifyReceipt
                    } else {
                        // 최종 paymentKey 획득
                        completion(resultCode, billingManager.billingInfo.paymentKey)
                    }
                } else {
                    // 영수증 검증 실패.
                    completion(resultCode, "")

                    // The verifier's resultCode is forwarded unchanged to both completion and the
                    // payload.
                    val jsonObject = JsonObject().apply {
                        this.add(dc.`_̍_̓_`(-740732719), params)
                        this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                            this.addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                            this.addProperty(dc.`ǌʑɔǎ`(-111759902), "")
                        })
                    }
                    dc.`_̍_̓_`(-741721471).sendDebugLog(jsonObject)
                    showToast(
                        billingManager.activity,
                        "${dc.`ǒɎɍɔ`(-2033032052)}${resultCode})"
                    )
                }
            }
        } else {
            // 구매 요청 실패.
            completion(resultCode, paymentKey)

            // For a failed purchase, the constructor's paymentKey goes to both completion and the
            // payload's string field.
            val jsonObject = JsonObject().apply {
                this.add(dc.`_̍_̓_`(-740732719), params)
                this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                    this.addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                    this.addProperty(dc.`ǌʑɔǎ`(-111759902), paymentKey)
                })
            }
            dc.`_̍_̓_`(-741721471).sendDebugLog(jsonObject)
            showToast(
                billingManager.activity,
                "${dc.`ˏ͔͑Ɏ`(109018279)}${resultCode})"
            )
        }
    }
}
