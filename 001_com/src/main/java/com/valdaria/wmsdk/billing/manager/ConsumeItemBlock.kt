/*
 * Consumes a purchased item through the store and turns the outcome into one result code for the
 * caller's completion. The store's consume flow is collected. If it throws or emits a non-success
 * value, stores other than Galaxy Store fall back to a server-side consume, and that callback
 * picks the final code. On Galaxy Store, FailedConsume is reported directly. Every failure path
 * also sends a debug log whose JSON wraps the caller's params with the error code. A store success
 * is reported first and then announced to the server, whose reply is ignored.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.billing.entity.BillingStoreBase
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlinx.coroutines.flow.catch

/**
 * Suspends until the consume flow finishes. completion can run once per emitted value, and once
 * more from catch. When the server fallback is used, completion runs from that server callback
 * instead of inline. receipt goes only to the store, while userId and paymentKey are used only for
 * server calls.
 */
internal suspend fun consumeItemBlock(
    billingStore: BillingStoreBase,
    receipt: String,
    completion: (Int) -> Unit,
    billingPlatform: BillingPlatformBase,
    userId: String,
    paymentKey: String,
    params: JsonObject
) {
    // catch only handles exceptions raised upstream by consumeAsync; an exception thrown inside
    // the collect block below is not caught here and leaves this function.
    billingStore.consumeAsync(receipt)
        .catch { e ->
            LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803247467) + e)
            // Galaxy Store gets no server fallback, so the consume counts as failed at once.
            if (CoreManager.getInstance().storeType == WMSDKCore.StoreType.GalaxyStore) {
                with(WMSDKBilling.ErrorCodeBilling.FailedConsume) {
                    completion(this.code)
                    // The debug payload holds the caller's params nested under one key and the
                    // numeric error code under another.
                    val json = JsonObject().apply {
                        this.add(dc.`_̍_̓_`(-740732719), params)
                        this.addProperty(dc.`ǌʑɔǎ`(-113083422), this@with.code)
                    }
                    sendDebugLog(dc.`ǒɎɍɔ`(-2032955772), json)
                }
            } else {
                // Other stores retry the consume on the server. A non-success result gives
                // FailedConsume; otherwise the second callback value decides between Success and
                // InvalidPaymentKey.
                billingPlatform.consumeFromServer(userId, paymentKey) { consumeResult, consumeError ->
                    if (consumeResult != WMSDKCore.ResultCode.Success.ordinal) {
                        with(WMSDKBilling.ErrorCodeBilling.FailedConsume) {
                            completion(this.code)
                            val json = JsonObject().apply {
                                this.add(dc.`_̍_̓_`(-740732719), params)
                                this.addProperty(dc.`ǌʑɔǎ`(-113083422), this@with.code)
                            }
                            sendDebugLog(dc.`ǒɎɍɔ`(-2032955772), json)
                        }
                    } else {
                        if (!consumeError.isNullOrEmpty()) {
                            completion(WMSDKCore.ResultCode.Success.ordinal)
                        } else {
                            with(WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey) {
                                completion(this.code)
                                val json = JsonObject().apply {
                                    this.add(dc.`_̍_̓_`(-740732719), params)
                                    this.addProperty(dc.`ǌʑɔǎ`(-113083422), this@with.code)
                                }
                                sendDebugLog(dc.`ǒɎɍɔ`(-2032955772), json)
                            }
                        }
                    }
                }
            }
        }.collect {
            // Each emitted value is a result code, checked against the ordinal of
            // ResultCode.Success.
            LogManager.getInstance().pushLog(dc.`ˏ͔͑Ɏ`(108958255) + it)
            if (it != WMSDKCore.ResultCode.Success.ordinal) {
                if (CoreManager.getInstance().storeType == WMSDKCore.StoreType.GalaxyStore) {
                    with(WMSDKBilling.ErrorCodeBilling.FailedConsume) {
                        completion(this.code)
                        val json = JsonObject().apply {
                            this.add(dc.`_̍_̓_`(-740732719), params)
                            this.addProperty(dc.`ǌʑɔǎ`(-113083422), this@with.code)
                        }
                        sendDebugLog("consumeItem", json)
                    }
                } else {
                    // Uses the same server fallback and code mapping as the catch branch above.
                    billingPlatform.consumeFromServer(userId, paymentKey) { consumeResult, consumeError ->
                        if (consumeResult != WMSDKCore.ResultCode.Success.ordinal) {
                            with(WMSDKBilling.ErrorCodeBilling.FailedConsume) {
                                completion(this.code)
                                val json = JsonObject().apply {
                                    this.add(dc.`_̍_̓_`(-740732719), params)
                                    this.addProperty(dc.`ǌʑɔǎ`(-113083422), this@with.code)
                                }
                                sendDebugLog(dc.`ǒɎɍɔ`(-2032955772), json)
                            }
                        } else {
                            if (!consumeError.isNullOrEmpty()) {
                                completion(WMSDKCore.ResultCode.Success.ordinal)
                            } else {
                                with(WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey) {
                                    completion(this.code)
                                    val json = JsonObject().apply {
                                        this.add(dc.`_̍_̓_`(-740732719), params)
                                        this.addProperty(dc.`ǌʑɔǎ`(-113083422), this@with.code)
                                    }
                                    sendDebugLog(dc.`ǒɎɍɔ`(-2032955772), json)
                                }
                            }
                        }
                    }
                }
            } else {
                // completion runs before the server notification, so the caller sees success even
                // if that notification fails; the empty lambda discards its reply.
                completion(WMSDKCore.ResultCode.Success.ordinal)
                billingPlatform.notifyConsumeSuccessToServer(userId, paymentKey) { _, _ -> }
            }
        }
}
