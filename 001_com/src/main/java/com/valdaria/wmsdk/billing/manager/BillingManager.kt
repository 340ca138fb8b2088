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
 * Consumes the receipt through the store and reports one result code per outcome through
 * completion. On non-Galaxy stores, a store failure falls back to a consume on the server.
 */
private suspend fun consumeItem(
    billingStore: BillingStoreBase,
    receipt: String,
    completion: (Int) -> Unit,
    billingPlatform: BillingPlatformBase,
    userId: String,
    paymentKey: String,
    params: JsonObject
) {
    // catch only sees exceptions from the consumeAsync flow. Exceptions thrown inside collect,
    // including from completion, reach the caller.
    billingStore.consumeAsync(receipt)
        .catch { e ->
            LogManager.getInstance().pushLog(dc.`_͎̒__`(2096902603) + e)
            // Galaxy Store has no server fallback on this path.
            if (CoreManager.getInstance().storeType == WMSDKCore.StoreType.GalaxyStore) { // 갤럭시 스토어는 FailedConsume 처리
                WMSDKBilling.ErrorCodeBilling.FailedConsume.apply {
                    completion.invoke(this.code)
                    sendDebugLog(
                        dc.`ȍɎˏ̏`(-1669944947), JsonObject().apply {
                            this.add(dc.`Ɍ_ǌȓ`(-301044168), params)
                            this.addProperty(dc.`_͎̒__`(2096549067), code)
                        })
                }
            } else {
                // consume 실패 시 서버를 통해 consume
                billingPlatform.consumeFromServer(userId, paymentKey) { resultCode, reason ->
                    if (resultCode != WMSDKCore.ResultCode.Success.ordinal) {
                        WMSDKBilling.ErrorCodeBilling.FailedConsume.apply {
                            completion.invoke(this.code)
                            sendDebugLog(
                                dc.`ȍɎˏ̏`(-1669944947), JsonObject().apply {
                                    this.add(dc.`Ɍ_ǌȓ`(-301044168), params)
                                    this.addProperty(dc.`_͎̒__`(2096549067), code)
                                })
                        }
                    } else if (reason.isNullOrEmpty()) {
                        // A server success with a null or empty reason is reported as
                        // InvalidPaymentKey, not as success.
                        WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.apply {
                            completion.invoke(this.code)
                            sendDebugLog(
                                dc.`ȍɎˏ̏`(-1669944947), JsonObject().apply {
                                    this.add(dc.`Ɍ_ǌȓ`(-301044168), params)
                                    this.addProperty(dc.`_͎̒__`(2096549067), code)
                                })
                        }
                    } else {
                        // Only the presence of reason is checked; its content is not used.
                        completion.invoke(WMSDKCore.ResultCode.Success.ordinal)
                    }
                }
            }
        }
        .collect { state ->
            LogManager.getInstance().pushLog(dc.`_͎̒__`(2096905971) + state)
            // Runs for every emitted state, so a flow that emits twice calls completion twice.
            if (state != WMSDKCore.ResultCode.Success.ordinal) {
                if (CoreManager.getInstance().storeType == WMSDKCore.StoreType.GalaxyStore) { // 갤럭시 스토어는 FailedConsume 처리
                    WMSDKBilling.ErrorCodeBilling.FailedConsume.apply {
                        completion.invoke(this.code)
                        sendDebugLog(
                            "consumeItem", JsonObject().apply {
                                this.add(dc.`Ɍ_ǌȓ`(-301044168), params)
                                this.addProperty(dc.`_͎̒__`(2096549067), code)
                            })
                    }
                } else {
                    // consume 실패 시 서버를 통해 consume
                    billingPlatform.consumeFromServer(userId, paymentKey) { resultCode, reason ->
                        if (resultCode != WMSDKCore.ResultCode.Success.ordinal) {
                            WMSDKBilling.ErrorCodeBilling.FailedConsume.apply {
                                completion.invoke(this.code)
                                sendDebugLog(
                                    dc.`ȍɎˏ̏`(-1669944947), JsonObject().apply {
                                        this.add(dc.`Ɍ_ǌȓ`(-301044168), params)
                                        this.addProperty(dc.`_͎̒__`(2096549067), code)
                                    })
                            }
                        } else if (reason.isNullOrEmpty()) {
                            WMSDKBilling.ErrorCodeBilling.InvalidPaymentKey.apply {
                                completion.invoke(this.code)
                                sendDebugLog(
                                    dc.`ȍɎˏ̏`(-1669944947), JsonObject().apply {
                                        this.add(dc.`Ɍ_ǌȓ`(-301044168), params)
                                        this.addProperty(dc.`_͎̒__`(2096549067), code)
                                    })
                            }
                        } else {
                            completion.invoke(WMSDKCore.ResultCode.Success.ordinal)
                        }
                    }
                }
            } else {
                // The caller gets success before the server is notified. The notify result is
                // ignored, so a failed notify never changes the reported outcome.
                completion.invoke(state)

                // 서버에 consume 성공 알림
                billingPlatform.notifyConsumeSuccessToServer(userId, paymentKey) { _, _ ->
                }
            }
        }
}
