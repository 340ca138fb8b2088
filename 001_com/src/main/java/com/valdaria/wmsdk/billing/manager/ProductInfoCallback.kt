/*
 * Drives one purchase after a product lookup. A null ProductInfo ends the flow; otherwise
 * billingPlatform.getTransactionId, billingStore.purchaseItem and billingPlatform.verifyReceipt
 * run as nested callbacks, each started only from the success branch of the step before. State
 * passes between steps through billingManager.billingInfo: the transaction id becomes paymentKey,
 * and the purchase token and order id become receipt and orderId before verification. Each exit
 * path calls completion once. Failing paths then also send a debug-log JSON built from params plus
 * a result object, and show a toast ending in the result code and a closing parenthesis.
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
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

/**
 * Implements (ProductInfo?) -> Unit so an instance can be passed wherever a product-lookup
 * callback is expected. The constructor captures every input the later steps need, because invoke
 * receives only the lookup result. completion is the only public property; it receives a result
 * code and a string that is a payment key, a transaction id or empty.
 */
class ProductInfoCallback(
    val completion: Function2<Int, String, Unit>,
    private val billingManager: BillingManager,
    private val billingPlatform: BillingPlatformBase,
    private val userId: String,
    private val productId: String,
    private val country: String,
    private val language: String,
    private val developerPayload: String,
    private val gameInfo: GameInfo,
    private val params: JsonObject,
    private val billingStore: BillingStoreBase
) :
    Function1<ProductInfo?, Unit> {
    /**
     * invoke returns nothing itself; the outcome arrives only through completion, which may be
     * called from inside the nested callbacks rather than before invoke returns.
     */
    override fun invoke(productInfo: ProductInfo?) {
        // A missing product stops the flow before any transaction id is requested, so billingInfo
        // is left untouched.
        if (productInfo == null) // 조회된 상품 정보가 없음.
        {
            LogManager.getInstance()
                .pushLog(dc.`ɔɍǏʏ`(912477280))
            // completion runs before the debug log and toast, so the caller has already received
            // the error code if either of those later calls throws.
            completion(WMSDKBilling.ErrorCodeBilling.InvalidProductId.code, "")
            // All failure branches build a debug payload of this shape: the original params under
            // one key, and a nested object holding the error code and a string, which is empty
            // here.
            val jsonObject = JsonObject().apply {
                this.add(dc.`_̍_̓_`(-740732719), params)
                this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                    this.addProperty(
                        dc.`ˏ͔͑Ɏ`(107956455),
                        WMSDKBilling.ErrorCodeBilling.InvalidProductId.code
                    )
                    this.addProperty(dc.`ǌʑɔǎ`(-111759902), "")
                })
            }
            dc.`ˏ͔͑Ɏ`(108984239).sendDebugLog(jsonObject)
            // The toast text is a prefix string, then the numeric code, then ')', so
            // InvalidProductId's code appears at the end of the message.
            showToast(
                billingManager.activity,
                "${dc.`ǒɎɍɔ`(-2033031460)}${WMSDKBilling.ErrorCodeBilling.InvalidProductId.code})"
            )
        } else {
            // 구매 가능한 상품 정보 조회 성공
            LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741722983))
            // Requests a transaction id with a fresh RefundInfo. The success test for this step
            // uses ResultCode.Success.code, while the purchase and verify steps below compare
            // against Success.ordinal.
            billingPlatform.getTransactionId(
                userId,
                this.productId,
                this.country,
                this.language,
                this.developerPayload,
                this.gameInfo,
                RefundInfo()
            ) { resultCode, transactionId ->
                if (resultCode == WMSDKCore.ResultCode.Success.code) {
                    // Both null and "" count as a failed transaction even though the platform
                    // reported success.
                    if (transactionId.isNullOrEmpty()) {
                        // 유효하지 않은 트렌겍션ID
                        completion(WMSDKBilling.ErrorCodeBilling.TransactionFailed.code, "")
                        val jsonObject = JsonObject().apply {
                            this.add(dc.`_̍_̓_`(-740732719), params)
                            this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                                this.addProperty(
                                    dc.`ˏ͔͑Ɏ`(107956455),
                                    WMSDKBilling.ErrorCodeBilling.TransactionFailed.code
                                )
                                this.addProperty(dc.`ǌʑɔǎ`(-111759902), "")
                            })
                            // Only the two transaction-id failure payloads carry this extra
                            // top-level property.
                            this.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ˏ͔͑Ɏ`(109018895))
                        }
                        dc.`ˏ͔͑Ɏ`(108984239).sendDebugLog(jsonObject)
                        showToast(
                            billingManager.activity,
                            "${dc.`_̍_̓_`(-741723391)}${WMSDKBilling.ErrorCodeBilling.TransactionFailed.code})"
                        )
                    } else {
                        // 트렌잭션ID 획득 성공
                        LogManager.getInstance().pushLog(dc.`ǌʑɔǎ`(-111704574))
                        // Stored here because the final success branch returns
                        // billingInfo.paymentKey, not the verifier's key. For example, with
                        // transaction id "T1", a fully successful flow ends with completion(code,
                        // "T1").
                        billingManager.billingInfo.paymentKey = transactionId

                        // The purchase@ label lets the null-receipt branch return from this lambda
                        // alone.
                        billingStore.purchaseItem(userId) purchase@{ resultCode, purchaseInfo ->
                            LogManager.getInstance().pushLog(
                                dc.`ɒˎ͎͒`(1266177198) + resultCode + dc.`ʒ_͏ƌ`(-803305547) + purchaseInfo +
                                    dc.`ɒˎ͎͒`(1265439262) + purchaseInfo
                            )
                            // A non-success purchase result skips verification and goes to the
                            // else branch, which reports the transaction id rather than an empty
                            // string.
                            if (resultCode == WMSDKCore.ResultCode.Success.ordinal) {
                                if (purchaseInfo == null) {
                                    // 유요하지 않은 영수증 정보 수신 실패.
                                    completion(
                                        WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code,
                                        ""
                                    )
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
                                    dc.`ˏ͔͑Ɏ`(108984239).sendDebugLog(jsonObject)
                                    showToast(
                                        billingManager.activity,
                                        "${dc.`ˏ͔͑Ɏ`(109018279)}${WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code})"
                                    )
                                    // Returning here keeps billingInfo from being written and
                                    // keeps verifyReceipt from being called without a receipt.
                                    return@purchase
                                }

                                // receipt and orderId are set before verifyReceipt, which is
                                // passed only userId.
                                billingManager.billingInfo.receipt = purchaseInfo.purchaseToken
                                billingManager.billingInfo.orderId = purchaseInfo.orderId
                                // Inside this lambda, resultCode and paymentKey shadow the outer
                                // names. paymentKey here is the verifier's answer and is only
                                // null-checked.
                                billingPlatform.verifyReceipt(userId) { resultCode, paymentKey ->
                                    if (resultCode == WMSDKCore.ResultCode.Success.ordinal) {
                                        if (paymentKey == null) {
                                            // Invalid Payment Key.
                                            completion(
                                                WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code,
                                                ""
                                            )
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
                                            dc.`ˏ͔͑Ɏ`(108984239).sendDebugLog(jsonObject)
                                            showToast(
                                                billingManager.activity,
                                                "${dc.`ɒɏ̎ʌ`(1515190491)}${WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.code})"
                                            )
                                            // Ends the verify callback after reporting
                                            // InvalidPaymentKey; it is the last statement of that
                                            // branch.
                                            return@verifyReceipt
                                        } else {
                                            // 최종 paymentKey 획득
                                            completion(
                                                resultCode,
                                                billingManager.billingInfo.paymentKey
                                            )
                                        }
                                    } else {
                                        // 영수증 검증 실패.
                                        completion(resultCode, "")

                                        // A verification failure forwards the verifier's own
                                        // resultCode to both completion and the debug payload,
                                        // instead of a fixed ErrorCodeBilling value.
                                        val jsonObject = JsonObject().apply {
                                            this.add(dc.`_̍_̓_`(-740732719), params)
                                            this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                                                this.addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                                                this.addProperty(dc.`ǌʑɔǎ`(-111759902), "")
                                            })
                                        }
                                        dc.`ˏ͔͑Ɏ`(108984239).sendDebugLog(jsonObject)
                                        showToast(
                                            billingManager.activity,
                                            "${dc.`ɒɏ̎ʌ`(1515190491)}${resultCode})"
                                        )
                                    }
                                }
                            } else {
                                // 구매 요청 실패.
                                completion(resultCode, transactionId)

                                // Unlike the other failures, the payload's string field carries
                                // the transaction id obtained earlier.
                                val jsonObject = JsonObject().apply {
                                    this.add(dc.`_̍_̓_`(-740732719), params)
                                    this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                                        this.addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                                        this.addProperty(dc.`ǌʑɔǎ`(-111759902), transactionId)
                                    })
                                }
                                dc.`ˏ͔͑Ɏ`(108984239).sendDebugLog(jsonObject)
                                showToast(
                                    billingManager.activity,
                                    "${dc.`ˏ͔͑Ɏ`(109018279)}${resultCode})"
                                )
                            }
                        }
                    }
                } else {
                    // Error Get PaymentKey.
                    completion(resultCode, "")
                    // For a getTransactionId failure, the platform's resultCode is reported
                    // unchanged, with the same extra property as the empty-id branch.
                    val jsonObject = JsonObject().apply {
                        this.add(dc.`_̍_̓_`(-740732719), params)
                        this.add(dc.`ǌʑɔǎ`(-113083422), JsonObject().apply {
                            this.addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
                            this.addProperty(dc.`ǌʑɔǎ`(-111759902), "")
                        })
                        this.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ˏ͔͑Ɏ`(109018895))
                    }
                    dc.`ˏ͔͑Ɏ`(108984239).sendDebugLog(jsonObject)
                    showToast(
                        billingManager.activity,
                        "${dc.`_̍_̓_`(-741723391)}${resultCode})"
                    )
                }
            }
        }
    }
}
