/*
 * Serves as the single entry point a game calls for in-app billing. It checks readiness, then
 * picks a store implementation from CoreManager's store type and a server-side platform
 * implementation. It then chains asynchronous callbacks through item lookup, transaction id, store
 * purchase, receipt verification, consume and restore. initSdk must succeed first, because it sets
 * the isInitBillingSdk flag and the lateinit activity that every other flow relies on. Purchase
 * flows keep their payment key, receipt and order id in the shared billingInfo object between
 * steps, so the instance holds state across calls. Failures reach the caller's callback first and
 * are then sent as a debug log built from the request parameters.
 */
package com.valdaria.wmsdk.billing.manager

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valdaria.wmsdk.billing.base.WMSDKBilling.ErrorCodeBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.base.showToast
import com.valdaria.wmsdk.billing.entity.BillingInfo
import com.valdaria.wmsdk.billing.entity.BillingPlatform
import com.valdaria.wmsdk.billing.entity.BillingPlatformBase
import com.valdaria.wmsdk.billing.entity.BillingPlatformV1
import com.valdaria.wmsdk.billing.entity.BillingStoreBase
import com.valdaria.wmsdk.billing.entity.BillingStoreGalaxyStore
import com.valdaria.wmsdk.billing.entity.BillingStoreGoogle
import com.valdaria.wmsdk.billing.entity.BillingStoreOnestore
import com.valdaria.wmsdk.billing.entity.BillingStoreWemixPay
import com.valdaria.wmsdk.billing.entity.GameInfo
import com.valdaria.wmsdk.billing.entity.ProductInfo
import com.valdaria.wmsdk.billing.entity.RefundInfo
import com.valdaria.wmsdk.billing.entity.WemixPayPurchaseInfo
import com.valdaria.wmsdk.billing.util.BillingUtils
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.base.WMSDKCore.ResultCode
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import kotlinx.coroutines.flow.catch

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import com.valdaria.wmsdk.billing.util.getInstance
import com.valdaria.wmsdk.billing.base.value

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

/**
 * Meant to be used through Companion.instance; its fields hold state that spans a whole purchase,
 * so every call made on that instance shares them.
 */
class BillingManager {
    /**
     * Set only by initSdk. Because it is lateinit, any method that reaches it before initSdk has
     * run throws UninitializedPropertyAccessException. disconnectWemixPayAccount and getActivity
     * read it without any readiness check.
     */
    internal lateinit var activity: Activity
    /**
     * Gate checked by nearly every public method after the core SDK check. It is true only after
     * an initSdk call made while the core SDK was initialized, and a later initSdk that finds the
     * core SDK uninitialized sets it back to false.
     */
    private var isInitBillingSdk = false
    /**
     * Shared purchase record. initSdk clears it. purchaseItem and purchaseItemForRefund fill in
     * billingType, paymentKey, receipt and order id step by step, and the final success callback
     * reads the payment key back from here. A new initSdk, or a second purchase started before one
     * finishes, replaces these values.
     */
    internal var billingInfo = BillingInfo()

    private val accessToken: String
        get() {
            // Read from TokenManager on every access and never cached, so user id checks always
            // use the token current at call time.
            return TokenManager.getInstance().accessToken
        }

    companion object {
        @JvmStatic
        val instance: BillingManager by lazy { BillingManager() }

        /**
         * Fixed at "v1". getBillingPlatform and getBillingStore compare it with a dc value; when
         * it matches, the V1 platform is chosen and the V1 endpoints are reset for the store.
         */
        val apiVersion: String = "v1"
    }

    /**
     * Picks the platform implementation that matches the API version.
     */
    private fun getBillingPlatform(): BillingPlatformBase {
        // Builds a new platform object on every call, so nothing carries over between flows.
        // Because apiVersion is a constant, every caller of this method gets the same
        // implementation type.
        if (Companion.apiVersion == dc._Ɣɓɏ(-1254119630)) {
            return BillingPlatformV1()
        } else {
            return BillingPlatform()
        }
    }

    /**
     * Creates the store implementation for the configured store type.
     * @param activity
     * @return
     */
    private fun getBillingStore(activity: Activity): BillingStoreBase {
        // Any store type other than the three listed falls back to the StoreType.Google
        // implementation.
        val billingStore: BillingStoreBase = when (CoreManager.getInstance().storeType) {
            WMSDKCore.StoreType.Google -> BillingStoreGoogle(activity)
            WMSDKCore.StoreType.Onestore -> BillingStoreOnestore(activity)
            WMSDKCore.StoreType.GalaxyStore -> {
                val store = BillingStoreGalaxyStore(activity)
                // The StoreType.GalaxyStore store is the only one started with initBilling here,
                // right after construction and before the manager makes any other call on it.
                store.initBilling()
                store
            }
            else -> BillingStoreGoogle(activity)
        }

        // Runs on every getBillingStore call, so each flow that builds a store also resets the V1
        // endpoint urls for the current store type. The store value is passed in lowercase; for
        // example, a value "Onestore" is passed as "onestore".
        if (Companion.apiVersion == dc._Ɣɓɏ(-1254119630)) {
            val storeName = CoreManager.getInstance().storeType.value
            BillingPlatformV1.ApiEndpoints.resetUrlsWithStore(storeName.lowercase())
        }

        return billingStore
    }

    /**
     * Consumes a purchased item.
     * @param userId  user id
     * @param itemId  item id
     * @param callback  result code
     */
    fun consumeItem(userId: String, itemId: String, callback: (Int) -> Unit) {
        // The params object is built before the readiness checks and is used only for the debug
        // logs on failure paths inside the receipt callback.
        val itemIdKey = dc.Ɏɒƌɍ(1588766940)
        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        jsonObjectParams.addProperty(itemIdKey, itemId)

        // Readiness order shared by the public flows: core SDK first, then this manager's flag.
        // Both fail with the same NotPrepared code, so callers cannot tell which check failed.
        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code)
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code)
            return
        }

        // Compares the given user id with the one carried by the current access token. A mismatch
        // stops the flow with InvalidUserId before any server or store call.
        val check = BillingUtils.getInstance().verifyUserIDFromAccessToken(userId, accessToken)
        if (!check) {
            callback.invoke(ErrorCodeBilling.InvalidUserId.code)
            return
        }

        val billingPlatform = getBillingPlatform()
        // Asks the platform for a receipt still held for this item. A null or empty receipt means
        // there is nothing on the device to consume, and the path then splits by store type.
        billingPlatform.getReceiptForConsume(userId, itemId) { result: Int, receipt: String? ->
            LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176682015) + result + dc._Ɣɓɏ(-1254120286) + receipt)
            if (receipt == null || receipt.isEmpty()) {
                // StoreType.GalaxyStore has no server fallback: a missing receipt ends the flow at
                // once with FailedConsume and a debug log.
                if (CoreManager.getInstance().storeType == WMSDKCore.StoreType.GalaxyStore) {
                    val code = ErrorCodeBilling.FailedConsume
                    callback.invoke(code.code)

                    val debugLog = JsonObject()
                    debugLog.add("params", jsonObjectParams)
                    debugLog.addProperty("response", code.code)
                    sendDebugLog("consumeItem", debugLog)
                    return@getReceiptForConsume
                }

                // no receipt on the device: let the server consume it
                billingPlatform.consumeFromServer(userId, itemId) { consumeResult, paymentKey ->
                    consumeItemResult(callback, jsonObjectParams, consumeResult, paymentKey)
                }
                // Ends the receipt callback here; the server's result reaches the caller only
                // through consumeItemResult.
                return@getReceiptForConsume

            } else {
                // The store is built only on the receipt branch, and building it also resets the
                // V1 endpoints, as getBillingStore always does.
                val billingStore = getBillingStore(activity)

                // The store consume starts on the IO dispatcher in GlobalScope. Its callback, and
                // everything chained from it including the caller's callback, may therefore run
                // off the main thread. The coroutine is not tied to the activity's lifecycle.
                GlobalScope.launch(Dispatchers.IO) {
                    // The file-level helper consumes in the store and, on a store failure, lets the
                    // server consume (not on Galaxy); it notifies the server with the payment key.
                    consumeItem(billingStore, receipt, callback, billingPlatform, userId, itemId, jsonObjectParams)
                }
            }
        }
    }

    /**
     * Reports the consume result to the caller and logs failures.
     */
    private fun consumeItemResult(callback: (Int) -> Unit, params: JsonObject, code: Int, paymentKey: String?) {
        // Maps a consume outcome to one result for the caller. Example: code Success.ordinal with
        // paymentKey "" gives InvalidPaymentKey. Any other code, say 3, gives FailedConsume.
        // Success.ordinal with a non-empty key gives Success.ordinal.
        val successCode = ResultCode.Success
        val responseKey = dc.`_͎̒__`(2096549067)
        val paramsKey = dc.Ɍ_ǌȓ(-301044168)
        val logName = dc.`ȍɎˏ̏`(-1669944947)

        // The incoming failing code is passed to neither the caller nor the debug log; both get
        // FailedConsume in its place.
        if (code != successCode.ordinal) {
            val errorCode = ErrorCodeBilling.FailedConsume
            callback.invoke(errorCode.code)
            val debugLog = JsonObject()
            debugLog.add(paramsKey, params)
            debugLog.addProperty(responseKey, errorCode.code)
            sendDebugLog(logName, debugLog)
        } else {
            // A successful consume must also return a non-empty payment key; otherwise it is
            // treated as failed with InvalidPaymentKey and logged.
            if (paymentKey == null || paymentKey.isEmpty()) {
                val errorCode = ErrorCodeBilling.InvalidPaymentKey
                callback.invoke(errorCode.code)
                val debugLog = JsonObject()
                debugLog.add(paramsKey, params)
                debugLog.addProperty(responseKey, errorCode.code)
                sendDebugLog(logName, debugLog)
                return
            }
            // The payment key is only checked and is not passed on; the caller receives the
            // success code alone.
            callback.invoke(successCode.ordinal)
        }
    }

    /**
     * Disconnects the WemixPay account.
     * @param completion
     */
    fun disconnectWemixPayAccount(completion: (Int) -> Unit) {
        // Always uses the WemixPay store, whatever store type is configured. It skips the
        // readiness and user checks that the other flows run, so activity must already have been
        // set by initSdk.
        val billingStore = BillingStoreWemixPay(activity)
        billingStore.disconnectWemixPayAccount { result ->
            completion.invoke(result)
        }
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * Returns the live shared object rather than a copy, so changes made through it and by the
     * purchase flows are visible to each other.
     */
    fun getBillingInfo(): BillingInfo {
        return billingInfo
    }

    /**
     * Looks up the store details of an item.
     * @param userId  user id
     * @param item_id  item id
     * @param callback  product details, or null
     */
    fun getItemInfo(userId: String, item_id: String, callback: (ProductInfo?) -> Unit) {
        // The params object built here is not used afterwards, because only the readiness checks
        // follow and they send no debug log.
        val eventType = dc.`ʍȍ͏͔`(-176699823)
        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        jsonObjectParams.addProperty(eventType, item_id)

        // Before the SDKs are ready the callback gets null, the same value a store returns for an
        // unknown item, so callers cannot tell these cases apart.
        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(null)
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(null)
            return
        }

        val billingStore = getBillingStore(activity)
        // The caller's callback goes straight to the store; its result is neither logged nor
        // mapped here.
        billingStore.getItemInfo(item_id, callback)
    }

    /**
     * Fetches the purchase information for a payment key.
     * @param userId USER ID
     * @param paymentKey  payment key
     * @param completion  purchase information
     */
    fun getPurhcasedInfo(userId: String, paymentKey: String, completion: (String) -> Unit) {
        // Not-ready is reported as an empty string; nothing else marks that case.
        if (!CoreManager.getInstance().isInitSdk) {
            completion.invoke("")
            return
        }

        if (!isInitBillingSdk) {
            completion.invoke("")
            return
        }

        // Delegates to the platform chosen by apiVersion; the completion receives whatever string
        // the platform produces.
        val billingPlatform = getBillingPlatform()
        billingPlatform.getPurchasedInfo(userId, paymentKey, completion)
    }

    /**
     * Fetches the refund information of a user.
     * @param userId USER ID
     * @param completion  refund entries
     */
    fun getRefundUserInfo(userId: String, completion: (Array<RefundInfo>) -> Unit) {
        if (!CoreManager.getInstance().isInitSdk) {
            // Not-ready is reported as an empty array. The initializer lambda never runs because
            // the size is 0.
            completion.invoke(Array<RefundInfo>(0) { RefundInfo() })
            return
        }

        if (!isInitBillingSdk) {
            completion.invoke(Array<RefundInfo>(0) { RefundInfo() })
            return
        }

        // Always uses BillingPlatform here, not the apiVersion-based choice in getBillingPlatform.
        val billingPlatform = BillingPlatform()
        billingPlatform.getRefundUserInfo(userId) { res ->
            completion.invoke(res)
        }
    }

    /**
     * Restores unconsumed purchases and returns their payment keys.
     * @param userId UserId
     * @param callback  payment keys, or null if there are none
     */
    fun getRestoreItems(userId: String, callback: (List<String>?) -> Unit) {
        // The params object is kept for the debug logs sent from the restore callback.
        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        if (!CoreManager.getInstance().isInitSdk) {
            // Every precondition failure returns an empty list. A store with nothing to restore
            // returns null instead, so callers must handle both forms of "no keys".
            callback.invoke(ArrayList<String>())
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(ArrayList<String>())
            return
        }

        val check = BillingUtils.getInstance().verifyUserIDFromAccessToken(userId, accessToken)
        if (!check) {
            callback.invoke(ArrayList<String>())
            return
        }

        val tokenManager = TokenManager.getInstance()
        // Restore also requires both an access token and a refresh token in TokenManager, a check
        // the purchase and consume flows do not make.
        if (tokenManager.accessToken.isNullOrEmpty() || tokenManager.refreshToken.isNullOrEmpty()) {
            callback.invoke(ArrayList<String>())
            return
        }

        val billingPlatform = getBillingPlatform()
        val billingStore = getBillingStore(activity)

        // Collects the keys from all verify callbacks. It is shared by them and read once the last
        // callback arrives.
        val paymentKeys = ArrayList<String>()
        // The store returns the user's unconsumed purchases; each one is then verified with the
        // platform.
        billingStore.restoreItem(userId) { purchaseItems ->
            LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254119598) + purchaseItems)
            // size is read once and used as the number of verify callbacks to wait for.
            val size = purchaseItems?.size
            var count = 0
            val responseKey = dc.`_͎̒__`(2096549067)
            val paramsKey = dc.Ɍ_ǌȓ(-301044168)
            val logName = dc.ʒˍɒȎ(-568361033)
            // A null store result gives the caller null and a debug log with an empty response.
            // Nothing else runs, because the other branches are skipped.
            if (purchaseItems == null) {
                callback.invoke(null)
                val debugLog = JsonObject()
                debugLog.add(paramsKey, jsonObjectParams)
                debugLog.addProperty(responseKey, "")
                sendDebugLog(logName, debugLog)
            } else if (purchaseItems.isEmpty()) {
                // An empty store result is treated the same as null.
                callback.invoke(null)
                val debugLog = JsonObject()
                debugLog.add(paramsKey, jsonObjectParams)
                debugLog.addProperty(responseKey, "")
                sendDebugLog(logName, debugLog)
                return@restoreItem
            } else {
                // All verify requests are started in this loop without waiting; their callbacks
                // may arrive in any order.
                purchaseItems.forEach { purchaseInfo ->
                    val billingInfo = BillingInfo()
                    billingInfo.clear()
                    billingInfo.billingType = CoreManager.getInstance().storeType.code
                    billingInfo.receipt = purchaseInfo.purchaseToken
                    billingInfo.orderId = purchaseInfo.orderId
                    billingInfo.productInfo.productId = purchaseInfo.productId

                    billingPlatform.verifyReceiptForRestore(userId, billingInfo) { code, paymentKey ->
                        LogManager.getInstance()
                            .pushLog(dc.`ʍȍ͏͔`(-176639143) + code + dc._Ɣɓɏ(-1254119734) + paymentKey)
                        // For these three codes the key is not added to paymentKeys. A store
                        // consume is started instead, and consumeRestoredItem handles its result
                        // later, possibly after this callback has already delivered the final
                        // list.
                        if (code == -448 || code == -449 || code == -450) {
                            // the purchase still has to be consumed in the store
                            billingStore.consume(purchaseInfo.purchaseToken) { result ->
                                consumeRestoredItem(result, paymentKey, billingPlatform, userId, jsonObjectParams, logName)
                            }
                        } else if (code != ResultCode.Success.code) {
                            // Other failing codes are only logged, tagged with the method name.
                            // The item is still counted but adds no key.
                            val debugLog = JsonObject()
                            debugLog.add(paramsKey, jsonObjectParams)
                            debugLog.addProperty("method", "verifyReceiptForRestore")
                            debugLog.addProperty(responseKey, code)
                            sendDebugLog(logName, debugLog)
                        } else if (paymentKey != null) {
                            // Only a Success code with a non-null key adds to the list.
                            paymentKeys.add(paymentKey)
                            LogManager.getInstance().pushLog("[getRestoreItems] paymentKey : $paymentKey")
                        }
                        LogManager.getInstance().pushLog("[getRestoreItems] count : $count, size : $size")
                        // count rises on every verify callback, whatever its code, so the final
                        // answer is sent once all size callbacks have come in. Example: three
                        // purchases give size 3. After two callbacks count is 2; the third
                        // callback makes it 3, which meets size and delivers the list.
                        count++
                        if (count >= size!!) {
                            LogManager.getInstance().pushLog("[getRestoreItems] receiptList : $paymentKeys")
                            // If every item failed or went to the consume branch, the caller gets
                            // null and a debug log, not an empty list.
                            if (!paymentKeys.isNullOrEmpty()) {
                                callback.invoke(paymentKeys)
                            } else {
                                callback.invoke(null)
                                val debugLog = JsonObject()
                                debugLog.add(paramsKey, jsonObjectParams)
                                debugLog.addProperty(responseKey, "")
                                sendDebugLog(logName, debugLog)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * After a store consume during restore, tells the server about it or lets the server consume it.
     */
    private fun consumeRestoredItem(
        result: Int,
        paymentKey: String?,
        billingPlatform: BillingPlatformBase,
        userId: String,
        jsonObjectParams: JsonObject,
        logName: String
    ) {
        // When the server returned no payment key, nothing happens, whatever the store consume
        // result.
        if (paymentKey != null) {
            if (result == ResultCode.Success.ordinal) {
                // After a successful store consume the server is told, using the payment key. Its
                // reply is ignored, so a failed notification is reported nowhere.
                billingPlatform.notifyConsumeSuccessToServer(userId, paymentKey) { _, _ ->
                }
            } else if (CoreManager.getInstance().storeType != WMSDKCore.StoreType.GalaxyStore) {
                // When the store consume failed, the server is asked to consume instead. For
                // StoreType.GalaxyStore that failure is dropped with no further action.
                billingPlatform.consumeFromServer(userId, paymentKey) { consumeResult, consumedKey ->
                    val responseKey = dc.`_͎̒__`(2096549067)
                    val methodValue = dc.`ˑȑ̑Ǝ`(1842059190)
                    val methodKey = dc._Ɣɓɏ(-1254808934)
                    val paramsKey = dc.Ɍ_ǌȓ(-301044168)
                    // Only failures are logged. The restore caller has already received its
                    // answer, so nothing here reaches it.
                    if (consumeResult != ResultCode.Success.ordinal) {
                        val debugLog = JsonObject()
                        debugLog.add(paramsKey, jsonObjectParams)
                        debugLog.addProperty(methodKey, methodValue)
                        debugLog.addProperty(responseKey, ErrorCodeBilling.FailedConsume.code)
                        sendDebugLog(logName, debugLog)
                    } else if (consumedKey == null || consumedKey.isEmpty()) {
                        // A server consume that reports success but returns no key is logged as
                        // InvalidPaymentKey.
                        val debugLog = JsonObject()
                        debugLog.add(paramsKey, jsonObjectParams)
                        debugLog.addProperty(methodKey, methodValue)
                        debugLog.addProperty(responseKey, ErrorCodeBilling.InvalidPaymentKey.code)
                        sendDebugLog(logName, debugLog)
                    }
                }
            }
        }
    }

    /**
     * Restores unconsumed purchases and returns their payment keys as a JSON string.
     * @param userId UserId
     * @param callback  JSON string with the payment keys
     */
    fun getRestoreItemsForEngine(userId: String, callback: (String) -> Unit) {
        // Runs the same flow as getRestoreItems, but the result is always a string, for a caller
        // that expects JSON text.
        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        // defaultResult is the string returned for every not-ready, token or empty-store outcome.
        // It is also the logged response on those paths.
        val defaultResult = dc.`ˑȑ̑Ǝ`(1842058798)
        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(defaultResult)
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(defaultResult)
            return
        }

        val check = BillingUtils.getInstance().verifyUserIDFromAccessToken(userId, accessToken)
        if (!check) {
            callback.invoke(defaultResult)
            return
        }

        // Both tokens must be present, as in getRestoreItems; otherwise the caller gets
        // defaultResult.
        val tokenManager = TokenManager.getInstance()
        if (tokenManager.accessToken.isNullOrEmpty() || tokenManager.refreshToken.isNullOrEmpty()) {
            callback.invoke(defaultResult)
            return
        }

        val billingPlatform = getBillingPlatform()
        val billingStore = getBillingStore(activity)

        val paymentKeys = ArrayList<String>()
        billingStore.restoreItem(userId) { purchaseItems ->
            LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254119598) + purchaseItems)
            val size = purchaseItems?.size
            var count = 0
            val responseKey = dc.`_͎̒__`(2096549067)
            val paramsKey = dc.Ɍ_ǌȓ(-301044168)
            // This flow logs under its own log name, which it also passes to consumeRestoredItem
            // for that method's logs.
            val logName = dc.Ɍ_ǌȓ(-301773696)
            if (purchaseItems == null) {
                callback.invoke(defaultResult)
                val debugLog = JsonObject()
                debugLog.add(paramsKey, jsonObjectParams)
                debugLog.addProperty(responseKey, defaultResult)
                sendDebugLog(logName, debugLog)
            } else if (purchaseItems.isEmpty()) {
                callback.invoke(defaultResult)
                val debugLog = JsonObject()
                debugLog.add(paramsKey, jsonObjectParams)
                debugLog.addProperty(responseKey, defaultResult)
                sendDebugLog(logName, debugLog)
                return@restoreItem
            } else {
                // Each purchase gets its own BillingInfo and verify request, as in
                // getRestoreItems; the count below decides when to answer.
                purchaseItems.forEach { purchaseInfo ->
                    val billingInfo = BillingInfo()
                    billingInfo.clear()
                    billingInfo.billingType = CoreManager.getInstance().storeType.code
                    billingInfo.receipt = purchaseInfo.purchaseToken
                    billingInfo.orderId = purchaseInfo.orderId
                    billingInfo.productInfo.productId = purchaseInfo.productId

                    // Unlike getRestoreItems, this callback does not push the verify result to
                    // LogManager before branching.
                    billingPlatform.verifyReceiptForRestore(userId, billingInfo) { code, paymentKey ->
                        if (code == -448 || code == -449 || code == -450) {
                            // the purchase still has to be consumed in the store
                            billingStore.consume(purchaseInfo.purchaseToken) { result ->
                                consumeRestoredItem(result, paymentKey, billingPlatform, userId, jsonObjectParams, logName)
                            }
                        } else if (code != ResultCode.Success.code) {
                            val debugLog = JsonObject()
                            debugLog.add(paramsKey, jsonObjectParams)
                            debugLog.addProperty("method", "verifyReceiptForRestore")
                            debugLog.addProperty(responseKey, code)
                            sendDebugLog(logName, debugLog)
                        } else if (paymentKey != null) {
                            paymentKeys.add(paymentKey)
                            LogManager.getInstance().pushLog("[getRestoreItemsForEngine] paymentKey : $paymentKey")
                        }
                        LogManager.getInstance().pushLog("[getRestoreItemsForEngine] count : $count, size : $size")
                        count++
                        if (count >= size!!) {
                            // When no key is left, the answer is a literal JSON object with an
                            // empty payment_key array, not defaultResult.
                            if (paymentKeys.isNullOrEmpty()) {
                                callback.invoke("{ \"payment_key\" : [ ] }")
                                val debugLog = JsonObject()
                                debugLog.add(paramsKey, jsonObjectParams)
                                debugLog.addProperty(responseKey, "{ \"payment_key\" : [ ] }")
                                sendDebugLog(logName, debugLog)
                                return@verifyReceiptForRestore
                            }
                            // Duplicate keys are removed and first-seen order is kept. Example:
                            // ["k1", "k2", "k1"] becomes ["k1", "k2"].
                            val list = paymentKeys.distinct()
                            LogManager.getInstance().pushLog("[getRestoreItemsForEngine] list : $list")
                            val stringBuilder = StringBuilder()
                            stringBuilder.append("{ \"payment_key\" : [ ")
                            // Builds the JSON text by hand, with a comma after every key except
                            // the last. Example: ["k1", "k2"] yields { "payment_key" : [ "k1",
                            // "k2" ] }, and ["k1"] yields { "payment_key" : [ "k1" ] }.
                            for (index in 0 until list.size) {
                                if (index < list.size - 1) {
                                    stringBuilder.append("\"" + list[index] + "\", ")
                                } else {
                                    stringBuilder.append("\"" + list[index] + "\"")
                                }
                            }
                            stringBuilder.append(" ] }")
                            LogManager.getInstance()
                                .pushLog("[getRestoreItemsForEngine] stringBuilder : $stringBuilder")
                            callback.invoke(stringBuilder.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores WemixPay purchases.
     * @param userId
     * @param callback result code and the payment keys as a JSON array
     */
    fun getRestoreWemixPayItems(userId: String, callback: (Int, JSONArray?) -> Unit) {
        // The params object is used only for the debug log of a failing platform result.
        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, null)
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, null)
            return
        }

        // The user check runs after both readiness checks and reports InvalidUserId with a null
        // array.
        val check = BillingUtils.getInstance().verifyUserIDFromAccessToken(userId, accessToken)
        if (!check) {
            callback.invoke(ErrorCodeBilling.InvalidUserId.code, null)
            return
        }

        // WemixPay restore always goes through BillingPlatformV1, whatever apiVersion says.
        val billingPlatform = BillingPlatformV1()

        billingPlatform.getRestoreWemixPayItems(userId) { code, paymentKeys ->
            val jsonArrayString = try {
                // If the JSONArray constructor throws on the returned keys, an empty array is used
                // instead, so this callback always gets a non-null array.
                JSONArray(paymentKeys)
            } catch (e: Exception) {
                JSONArray()
            }
            // The caller gets the code and array first; the debug log for a failing code is sent
            // afterwards.
            callback.invoke(code, jsonArrayString)

            if (code != ResultCode.Success.code) {
                val debugLog = JsonObject()
                debugLog.add("params", jsonObjectParams)
                debugLog.addProperty("method", "getRestoreWemixPayItems")
                debugLog.add("response", JsonObject().apply {
                    addProperty(dc.`ʍȍ͏͔`(-176704895), code)
                    addProperty("data", jsonArrayString.toString())
                })
                sendDebugLog("getRestoreWemixPayItems", debugLog)
                return@getRestoreWemixPayItems
            }
        }

    }

    fun getSdkInfo(): String {
        return ""
    }

    /**
     * Billing SDK version
     * @return
     */
    fun getVersion(): String {
        // Joins a dc value with a fixed parenthesised suffix; nothing is read at run time.
        return  dc.Ɏɒƌɍ(1588755684) + "(139)"
    }

    /**
     * Looks up a WemixPay item.
     * @param userId user id
     * @param itemId item id
     * @param callback result code and product details
     */
    fun getWemixPayItemInfo(userId: String, itemId: String, callback: (Int, ProductInfo?) -> Unit) {
        // The params object feeds only the debug log of a failing lookup.
        val eventType = dc.`ʍȍ͏͔`(-176699823)
        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        jsonObjectParams.addProperty(eventType, itemId)

        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, null)
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, null)
            return
        }

        // WemixPay item lookups always use BillingPlatformV1, whatever apiVersion says.
        val billingPlatform = BillingPlatformV1()

        // The caller is answered first. On failure the log then records the code and the product
        // text, or "" when there is no product.
        billingPlatform.getWemixPayItemInfo(userId, itemId) { code, productInfo ->
            callback.invoke(code, productInfo)
            if (code != ResultCode.Success.code) {
                val debugLog = JsonObject()
                debugLog.add("params", jsonObjectParams)
                debugLog.addProperty("method", "getWemixPayItemInfo")
                debugLog.add("response", JsonObject().apply {
                    addProperty(dc.`ʍȍ͏͔`(-176704895), code)
                    addProperty("data", productInfo?.toString() ?: "")
                })
                sendDebugLog("getWemixPayItemInfo", debugLog)
                return@getWemixPayItemInfo
            }
        }
    }

    /**
     * Initializes the billing SDK; the core SDK must be initialized first.
     * @param activity
     * @param callback  result code
     */
    fun initSdk(activity: Activity, callback: (Int) -> Unit) {
        // initSdk must follow core SDK initialization. If it does not, the flag is set back to
        // false, so an earlier success no longer counts.
        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code)
            isInitBillingSdk = false
            return
        }

        // The flag, activity and cleared record are all set before the callback runs, so code
        // started from the callback sees a ready manager.
        isInitBillingSdk = true

        this.activity = activity
        // Clearing the shared record drops the data of any purchase still in progress.
        billingInfo.clear()
        // Success is reported here as the literal 0.
        callback.invoke(0)

        // The debug log records only the activity's class name as its parameter.
        val debugLog = JsonObject()
        val params = JsonObject()
        params.addProperty("activity", activity.javaClass.name)
        debugLog.add("params", params)
        debugLog.addProperty("response", 0)

        sendDebugLog("initSdk", debugLog)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Purchases an item from the store.
     * @param callback       result code and payment key
     */
    fun purchaseItem(
        userId: String,
        item_id: String,
        product_id: String,
        googleId: String,
        displayLanguage: String,
        gameInfo: GameInfo,
        callback: (Int, String) -> Unit
    ) {
        // All inputs, with gameInfo as text, are put into the params object, which is used only by
        // the failure logs along the purchase chain.
        val eventType = dc.`ʍȍ͏͔`(-176699823)
        val itemKey = dc.`_͎̒__`(2096196739)
        val es = dc.`ȍɎˏ̏`(-1669624291)
        val key = dc.`ʍȍ͏͔`(-176678167)
        val gid = dc.`_͎̒__`(2096941307)
        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        jsonObjectParams.addProperty(eventType, item_id)
        jsonObjectParams.addProperty(itemKey, product_id)
        jsonObjectParams.addProperty(es, googleId)
        jsonObjectParams.addProperty(key, displayLanguage)
        jsonObjectParams.addProperty(gid, gameInfo.toString())

        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, "")
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, "")
            return
        }

        val check = BillingUtils.getInstance().verifyUserIDFromAccessToken(userId, accessToken)
        if (!check) {
            callback.invoke(ErrorCodeBilling.InvalidUserId.code, "")
            return
        }

        // Platform and store are built before the item lookup; building the store also resets the
        // V1 endpoints.
        val billingPlatform = getBillingPlatform()
        val billingStore = getBillingStore(activity)

        // Written to the shared record before any asynchronous step, so even a failed lookup
        // leaves billingType updated.
        billingInfo.billingType = CoreManager.getInstance().storeType.code

        // The item must exist in the store before a transaction id is requested. An unknown item
        // stops the flow with InvalidProductId, a debug log and a toast.
        billingStore.getItemInfo(item_id) { productDetail ->
            if (productDetail == null) {
                LogManager.getInstance().pushLog("productDetail == null")
                val code = ErrorCodeBilling.InvalidProductId
                callback.invoke(code.code, "")
                val debugLog = JsonObject()
                debugLog.add("params", jsonObjectParams)
                val response = JsonObject()
                response.addProperty(dc.`ʍȍ͏͔`(-176704895), code.code)
                response.addProperty("paymentKey", "")
                debugLog.add("response", response)
                sendDebugLog("purchaseItem", debugLog)
                showToast(activity, "[Billing] Store getItemInfo() (" + code.code + ")")
                return@getItemInfo
            }

            LogManager.getInstance().pushLog(dc.Ɍ_ǌȓ(-301773064))

            // An empty RefundInfo lets purchaseItem use the same getTransactionId call as
            // purchaseItemForRefund, which passes the caller's refund data.
            val refundInfo = RefundInfo()
            // The platform answers with a code and a payment key; all remaining steps run in
            // purchaseItemResult.
            billingPlatform.getTransactionId(
                userId,
                item_id,
                product_id,
                googleId,
                displayLanguage,
                gameInfo,
                refundInfo
            ) { code, paymentKey ->
                purchaseItemResult(
                    callback = callback,
                    manager = this,
                    mContext = billingStore,
                    jsonObjectParams = jsonObjectParams,
                    billingPlatform = billingPlatform,
                    userId = userId,
                    code = code,
                    paymentKey = paymentKey
                )
            }

        }
    }

    /**
     * Handles the transaction id result of purchaseItem and runs the store purchase and verification.
     * @param callback           result code and payment key
     * @param manager            billing manager
     * @param mContext           store
     * @param jsonObjectParams   request parameters for the debug log
     * @param code               result code
     * @param paymentKey         payment key
     */
    private fun purchaseItemResult(
        callback: (Int, String) -> Unit,
        manager: BillingManager,
        mContext: BillingStoreBase,
        jsonObjectParams: JsonObject,
        billingPlatform: BillingPlatformBase,
        userId: String,
        code: Int,
        paymentKey: String?
    ) {
        // Log keys, names and toast texts are read once at the top. purchaseItemForRefundResult
        // uses the same dc values except for the log name and the verify toast prefix.
        val toastPrefix = dc.ʒˍɒȎ(-568362033)
        val method = dc.`ˑȑ̑Ǝ`(1842056086)
        val sub = dc._Ɣɓɏ(-1254808934)
        val event = dc.Ɏɒƌɍ(1588766940)
        val codeKey = dc.`ʍȍ͏͔`(-176704895)
        val details = dc.`_͎̒__`(2096549067)
        val paramsKey = dc.Ɍ_ǌȓ(-301044168)
        val method1 = dc._Ɣɓɏ(-1254110390)

        // Steps run strictly in order: transaction code, payment key, store purchase, purchase
        // data, server verification. Each failure returns early, calls back once, sends a debug
        // log and shows a toast.
        if (code != ResultCode.Success.code) {
            // The platform's failing code is passed to the caller unchanged, with an empty key.
            callback.invoke(code, "")

            val debugLog = JsonObject()
            debugLog.add(paramsKey, jsonObjectParams)

            val response = JsonObject()
            response.addProperty(codeKey, code)
            response.addProperty(event, "")
            debugLog.add(details, response)
            debugLog.addProperty(sub, method)
            sendDebugLog(method1, debugLog)

            showToast(manager.activity, toastPrefix + code + ")")
            return
        }

        // A success code without a key still counts as a failure and is reported as
        // TransactionFailed.
        if (paymentKey.isNullOrEmpty()) {
            val errorCode = ErrorCodeBilling.TransactionFailed
            callback.invoke(errorCode.code, "")

            val debugLog = JsonObject()
            debugLog.add(paramsKey, jsonObjectParams)

            val response = JsonObject()
            response.addProperty(codeKey, errorCode.code)
            response.addProperty(event, "")
            debugLog.add(details, response)
            debugLog.addProperty(sub, method)
            sendDebugLog(method1, debugLog)

            showToast(manager.activity, toastPrefix + errorCode.code + ")")

            return
        }

        LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254114286))

        // The key is stored on the shared record before the store purchase starts. The final
        // success callback reads it back from there, not from the verify result.
        manager.billingInfo.paymentKey = paymentKey

        // mContext is the store built by purchaseItem. Its purchase call receives only the user
        // id.
        mContext.purchaseItem(userId) { purchaseResult, data ->

            LogManager.getInstance()
                .pushLog(dc.ʒˍɒȎ(-568367833) + purchaseResult + dc.Ɏɒƌɍ(1588754940) + data + dc.`ȍɎˏ̏`(-1669448811) + data)

            val purchaseToastPrefix = dc.`ȍɎˏ̏`(-1669940131)
            // On a failing store result the caller still receives the payment key along with the
            // store code; every other failure path here returns "".
            if (purchaseResult != ResultCode.Success.ordinal) {
                callback.invoke(purchaseResult, paymentKey)
                val debugLog = JsonObject()
                debugLog.add(paramsKey, jsonObjectParams)
                val response = JsonObject()
                response.addProperty(codeKey, purchaseResult)
                response.addProperty(event, paymentKey)
                debugLog.add(details, response)
                sendDebugLog(method1, debugLog)

                showToast(manager.activity, purchaseToastPrefix + purchaseResult + ")")
                return@purchaseItem
            }

            // A store success without purchase data cannot be verified, so it ends with
            // InvalidResponseData.
            if (data == null) {
                val errorCode = ErrorCodeBilling.InvalidResponseData
                callback.invoke(errorCode.code, "")
                val debugLog = JsonObject()
                debugLog.add(paramsKey, jsonObjectParams)
                val response = JsonObject()
                response.addProperty(codeKey, errorCode.code)
                response.addProperty(event, "")
                debugLog.add(details, response)
                sendDebugLog(method1, debugLog)

                showToast(manager.activity, purchaseToastPrefix + errorCode.code + ")")
                return@purchaseItem
            }

            // The receipt and order id are written to the shared record before verifyReceipt,
            // which is passed only the user id.
            val billingInfo = manager.billingInfo
            billingInfo.receipt = data.purchaseToken
            billingInfo.orderId = data.orderId
            // verify
            billingPlatform.verifyReceipt(userId) { verifyCode, verifiedKey ->
                val verifyToastPrefix = dc.`ˑȑ̑Ǝ`(1842057110)
                // A failing verification passes its code on unchanged, with no key.
                if (verifyCode != ResultCode.Success.ordinal) {
                    callback.invoke(verifyCode, "")
                    val debugLog = JsonObject()
                    debugLog.add(paramsKey, jsonObjectParams)
                    val response = JsonObject()
                    response.addProperty(codeKey, verifyCode)
                    response.addProperty(event, "")
                    debugLog.add(details, response)
                    sendDebugLog(method1, debugLog)
                    showToast(manager.activity, verifyToastPrefix + verifyCode + ")")
                    return@verifyReceipt
                }

                // Only a null key is rejected here; an empty verified key passes this check.
                if (verifiedKey == null) {
                    val errorCode = ErrorCodeBilling.InvalidPaymentKey
                    callback.invoke(errorCode.code, "")
                    val debugLog = JsonObject()
                    debugLog.add(paramsKey, jsonObjectParams)
                    val response = JsonObject()
                    response.addProperty(codeKey, errorCode.code)
                    response.addProperty(event, "")
                    debugLog.add(details, response)
                    sendDebugLog(method1, debugLog)

                    showToast(manager.activity, verifyToastPrefix + errorCode.code + ")")
                    return@verifyReceipt
                }

                // On success the caller gets verifyCode with the key stored on the shared record
                // earlier; verifiedKey is used only for the null check.
                callback.invoke(verifyCode, manager.billingInfo.paymentKey)

            }
        }
    }

    /**
     * Purchases an item and passes refund information to the transaction.
     * @param gameInfo         GameInfo
     * @param refundInfo       RefundInfo
     * @param callback         result code and payment key
     */
    fun purchaseItemForRefund(
        userId: String,
        item_id: String,
        product_id: String,
        googleId: String,
        displayLanguage: String,
        gameInfo: GameInfo,
        refundInfo: RefundInfo,
        callback: (Int, String) -> Unit
    ) {
        // Builds the same params as purchaseItem plus the refund info as text, for the failure
        // logs.
        val eventType = dc.`ʍȍ͏͔`(-176699823)
        val itemKey = dc.`_͎̒__`(2096196739)
        val es = dc.`ȍɎˏ̏`(-1669624291)
        val key = dc.`ʍȍ͏͔`(-176678167)
        val gid = dc.`_͎̒__`(2096941307)
        val rid = dc.Ɍ_ǌȓ(-301744624)
        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        jsonObjectParams.addProperty(eventType, item_id)
        jsonObjectParams.addProperty(itemKey, product_id)
        jsonObjectParams.addProperty(es, googleId)
        jsonObjectParams.addProperty(key, displayLanguage)
        jsonObjectParams.addProperty(gid, gameInfo.toString())
        jsonObjectParams.addProperty(rid, refundInfo.toString())

        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, "")
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, "")
            return
        }

        val check = BillingUtils.getInstance().verifyUserIDFromAccessToken(userId, accessToken)
        if (!check) {
            callback.invoke(ErrorCodeBilling.InvalidUserId.code, "")
            return
        }

        // Both objects are built up front, as in purchaseItem; building the store also resets the
        // V1 endpoints.
        val billingPlatform = getBillingPlatform()
        val billingStore = getBillingStore(activity)

        billingInfo.billingType = CoreManager.getInstance().storeType.code

        // The first lookup fills the shared record's product fields and stores product_id as
        // productCountry. If the store returns null, the ?. calls give null and toString turns
        // that into the text "null", so the fields hold "null" and nothing fails.
        billingStore.getItemInfo(item_id) { productInfo ->
            billingInfo.productInfo.productId = productInfo?.productId.toString()
            billingInfo.productInfo.productCurrency = productInfo?.productCurrency.toString()
            billingInfo.productInfo.productPrice = productInfo?.productPrice.toString()
            billingInfo.productInfo.productCountry = product_id

            // A second lookup of the same item decides whether to continue; only this one stops
            // the flow on null.
            billingStore.getItemInfo(item_id) { productDetail ->
                if (productDetail == null) {
                    LogManager.getInstance().pushLog("productDetail == null")
                    val code = ErrorCodeBilling.InvalidProductId
                    callback.invoke(code.code, "")
                    val debugLog = JsonObject()
                    debugLog.add("params", jsonObjectParams)
                    val response = JsonObject()
                    response.addProperty(dc.`ʍȍ͏͔`(-176704895), code.code)
                    response.addProperty("paymentKey", "")
                    debugLog.add("response", response)
                    sendDebugLog("purchaseItemForRefund", debugLog)
                    showToast(activity, "[Billing] Store getItemInfo() (" + code.code + ")")
                    return@getItemInfo
                }

                LogManager.getInstance().pushLog(dc.Ɍ_ǌȓ(-301773064))

                // Unlike purchaseItem, the caller's refundInfo reaches the transaction request
                // here.
                billingPlatform.getTransactionId(
                    userId,
                    item_id,
                    product_id,
                    googleId,
                    displayLanguage,
                    gameInfo,
                    refundInfo
                ) { code, paymentKey ->
                    purchaseItemForRefundResult(
                        callback = callback,
                        manager = this,
                        mContext = billingStore,
                        jsonObjectParams = jsonObjectParams,
                        billingPlatform = billingPlatform,
                        userId = userId,
                        code = code,
                        paymentKey = paymentKey
                    )
                }
            }
        }
    }

    /**
     * Handles the transaction id result of purchaseItemForRefund and runs the store purchase and verification.
     * @param callback           result code and payment key
     * @param manager            billing manager
     * @param mContext           store
     * @param jsonObjectParams   request parameters for the debug log
     * @param code               result code
     * @param paymentKey         payment key
     */
    private fun purchaseItemForRefundResult(
        callback: (Int, String) -> Unit,
        manager: BillingManager,
        mContext: BillingStoreBase,
        jsonObjectParams: JsonObject,
        billingPlatform: BillingPlatformBase,
        userId: String,
        code: Int,
        paymentKey: String?
    ) {
        // Runs the same steps as purchaseItemResult. It differs only in the log name, the verify
        // toast prefix and how the first failure is logged.
        val toastPrefix = dc.ʒˍɒȎ(-568362033)
        val method = dc.`ˑȑ̑Ǝ`(1842056086)
        val sub = dc._Ɣɓɏ(-1254808934)
        val event = dc.Ɏɒƌɍ(1588766940)
        val codeKey = dc.`ʍȍ͏͔`(-176704895)
        val details = dc.`_͎̒__`(2096549067)
        val paramsKey = dc.Ɍ_ǌȓ(-301044168)
        val method1 = dc.`ˑȑ̑Ǝ`(1842056774)

        // The caller gets the platform's code, but the debug log records TransactionFailed in its
        // place.
        if (code != ResultCode.Success.code) {
            callback.invoke(code, "")

            val debugLog = JsonObject()
            debugLog.add(paramsKey, jsonObjectParams)

            val response = JsonObject()
            response.addProperty(codeKey, ErrorCodeBilling.TransactionFailed.code)
            response.addProperty(event, "")
            debugLog.add(details, response)
            debugLog.addProperty(sub, method)
            sendDebugLog(method1, debugLog)

            showToast(manager.activity, toastPrefix + code + ")")
            return
        }

        // A success code without a key is reported as TransactionFailed, to the caller and in the
        // log.
        if (paymentKey.isNullOrEmpty()) {
            val errorCode = ErrorCodeBilling.TransactionFailed
            callback.invoke(errorCode.code, "")

            val debugLog = JsonObject()
            debugLog.add(paramsKey, jsonObjectParams)

            val response = JsonObject()
            response.addProperty(codeKey, errorCode.code)
            response.addProperty(event, "")
            debugLog.add(details, response)
            debugLog.addProperty(sub, method)
            sendDebugLog(method1, debugLog)

            showToast(manager.activity, toastPrefix + errorCode.code + ")")

            return
        }

        LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254114286))

        // The payment key goes onto the shared record first; the final success callback reads it
        // from there.
        manager.billingInfo.paymentKey = paymentKey

        // The store purchase receives only the user id, as in purchaseItemResult.
        mContext.purchaseItem(userId) { purchaseResult, data ->

            val purchaseToastPrefix = dc.`ȍɎˏ̏`(-1669940131)
            // On a store failure the caller gets the store code together with the payment key.
            if (purchaseResult != ResultCode.Success.ordinal) {
                callback.invoke(purchaseResult, paymentKey)
                val debugLog = JsonObject()
                debugLog.add(paramsKey, jsonObjectParams)
                val response = JsonObject()
                response.addProperty(codeKey, purchaseResult)
                response.addProperty(event, paymentKey)
                debugLog.add(details, response)
                sendDebugLog(method1, debugLog)

                showToast(manager.activity, purchaseToastPrefix + purchaseResult + ")")
                return@purchaseItem
            }

            if (data == null) {
                val errorCode = ErrorCodeBilling.InvalidResponseData
                callback.invoke(errorCode.code, "")
                val debugLog = JsonObject()
                debugLog.add(paramsKey, jsonObjectParams)
                val response = JsonObject()
                response.addProperty(codeKey, errorCode.code)
                response.addProperty(event, "")
                debugLog.add(details, response)
                sendDebugLog(method1, debugLog)

                showToast(manager.activity, purchaseToastPrefix + errorCode.code + ")")
                return@purchaseItem
            }

            // Receipt and order id are written to the shared record before verifyReceipt runs.
            val billingInfo = manager.billingInfo
            billingInfo.receipt = data.purchaseToken
            billingInfo.orderId = data.orderId

            // verify
            billingPlatform.verifyReceipt(userId) { verifyCode, verifiedKey ->
                val verifyToastPrefix = dc.`ȍɎˏ̏`(-1669940907)
                // A failing verification passes its code on unchanged, with an empty key.
                if (verifyCode != ResultCode.Success.ordinal) {
                    callback.invoke(verifyCode, "")
                    val debugLog = JsonObject()
                    debugLog.add(paramsKey, jsonObjectParams)
                    val response = JsonObject()
                    response.addProperty(codeKey, verifyCode)
                    response.addProperty(event, "")
                    debugLog.add(details, response)
                    sendDebugLog(method1, debugLog)
                    showToast(manager.activity, verifyToastPrefix + verifyCode + ")")
                    return@verifyReceipt
                }

                if (verifiedKey == null) {
                    val errorCode = ErrorCodeBilling.InvalidPaymentKey
                    callback.invoke(errorCode.code, "")
                    val debugLog = JsonObject()
                    debugLog.add(paramsKey, jsonObjectParams)
                    val response = JsonObject()
                    response.addProperty(codeKey, errorCode.code)
                    response.addProperty(event, "")
                    debugLog.add(details, response)
                    sendDebugLog(method1, debugLog)

                    showToast(manager.activity, verifyToastPrefix + errorCode.code + ")")
                    return@verifyReceipt
                }

                // On success the key comes from the shared record, not from verifiedKey.
                callback.invoke(verifyCode, manager.billingInfo.paymentKey)

            }
        }
    }

    /**
     * Purchases a group of WemixPay items.
     *
     * @param shop_user_number user id
     * @param user_uid
     * @param h_drm
     * @param items
     * @param gameInfo
     * @param callback         result code and payment key or error message
     */
    fun purchaseWemixPayGroupItem(
        shop_user_number: String, user_uid: String,
        h_drm: String, items: Array<WemixPayPurchaseInfo>?,
        gameInfo: GameInfo, callback: (Int, String) -> Unit
    ) {
        // Keys for the params object, which is sent only with failure logs.
        val shopUserNumber = dc.Ɍ_ǌȓ(-301447280)
        val item_id = dc.`_͎̒__`(2096196739)
        val es = dc._Ɣɓɏ(-1254749198)
        val key = dc.`_͎̒__`(2096941307)

        // A null items array is treated as empty, which the check further down rejects with
        // InvalidProductId.
        var itemsTemp: Array<WemixPayPurchaseInfo> = items ?: arrayOf()

        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty(shopUserNumber, shop_user_number)
        jsonObjectParams.addProperty(item_id, user_uid)
        jsonObjectParams.addProperty(es, h_drm)
        jsonObjectParams.addProperty(key, gameInfo.toString())

        // The items are serialized with Gson into the params before any readiness check, so this
        // work runs even when the call fails early.
        val itemInfosTemp: JsonArray = JsonParser.parseString(Gson().toJson(itemsTemp)).asJsonArray
        jsonObjectParams.add(dc.`_͎̒__`(2096901747), itemInfosTemp)

        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, "")
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, "")
            return
        }

        // The user check compares shop_user_number with the token's user id.
        val check = BillingUtils.getInstance().verifyUserIDFromAccessToken(shop_user_number, accessToken)
        if (!check) {
            callback.invoke(ErrorCodeBilling.InvalidUserId.code, "")
            return
        }

        // The empty-items check comes after the user check, so an invalid user is reported first.
        if (itemsTemp.isEmpty()) {
            callback.invoke(ErrorCodeBilling.InvalidProductId.code, "")
            return
        }

        // Group purchases always use BillingPlatformV1 and the WemixPay store, whatever the
        // configured store type.
        val billingPlatform = BillingPlatformV1()
        val billingStore = BillingStoreWemixPay(activity)

        // The platform returns a code, a payment key and a JSON object carrying the values the
        // store purchase needs.
        billingPlatform.getWemixPayGroupTransactionId(
            shop_user_number,
            user_uid,
            h_drm,
            itemsTemp,
            gameInfo
        ) { code, paymentKey, jsonObject ->
            if (code != ResultCode.Success.code) {
                val messageKey = dc.ʒˍɒȎ(-569034937)
                // On failure the second callback argument is JSON text with the code and a
                // message, not a key. Example: code 5 gives a message "getGroupPaymentKey
                // fail(5)".
                callback.invoke(
                    code,
                    JsonObject().apply {
                        addProperty("code", code)
                        addProperty(messageKey, "getGroupPaymentKey fail($code)")
                    }.toString()
                )

                val debugLog = JsonObject()
                debugLog.add("params", jsonObjectParams)
                debugLog.addProperty("method", "getWemixPayGroupTransactionId")
                debugLog.add("response", JsonObject().apply {
                    addProperty("code", code)
                    addProperty(messageKey, "getGroupPaymentKey fail($code)")
                })
                sendDebugLog("purchaseWemixPayGroupItem", debugLog)
                return@getWemixPayGroupTransactionId
            }


            // A missing key ends the flow with InvalidPaymentKey and sends no debug log.
            if (paymentKey.isNullOrEmpty()) {
                callback.invoke(ErrorCodeBilling.InvalidPaymentKey.code, "")
                return@getWemixPayGroupTransactionId
            }

            // uuid, language and web_url are read from the platform's JSON and default to "" when
            // they are missing or the object is null; the store purchase then receives them.
            val uuid = jsonObject?.optString("uuid", "") ?: ""
            val language = jsonObject?.optString("language", "") ?: ""
            val webUrl = jsonObject?.optString("web_url", "") ?: ""

            billingStore.purchaseWemixPayItem(
                shop_user_number,
                uuid,
                language,
                webUrl
            ) { purchaseCode, data ->
                if (purchaseCode == ResultCode.Success.code) {
                    // On success the caller gets the payment key from the transaction step, not
                    // the store's data.
                    callback.invoke(ResultCode.Success.code, paymentKey)
                    return@purchaseWemixPayItem
                }
                // On failure the store's data text is passed as the second argument and then
                // logged.
                callback.invoke(purchaseCode, data)

                val debugLog = JsonObject()
                debugLog.add("params", jsonObjectParams)
                debugLog.addProperty("method", "purchaseWemixPayGroupItem")
                debugLog.add("response", JsonObject().apply {
                    addProperty(dc.`ʍȍ͏͔`(-176704895), purchaseCode)
                    addProperty("data", data)
                })
                sendDebugLog("purchaseWemixPayGroupItem", debugLog)
                return@purchaseWemixPayItem
            }
        }

    }

    /**
     * Purchases an item with WemixPay.
     * @param userId user id
     * @param shopUserNumber
     * @param authName
     * @param wmpayInfo WemixPayPurchaseInfo
     * @param gameInfo GameInfo
     * @param callback result code and payment key or error message
     */
    fun purchaseWemixPayItem(
        userId: String,
        shopUserNumber: String,
        authName: String,
        wmpayInfo: WemixPayPurchaseInfo,
        gameInfo: GameInfo,
        callback: (Int, String) -> Unit
    ) {
        // Keys for the params object, which is used only in failure logs.
        val item_id = dc.`_͎̒__`(2096196739)
        val es = dc._Ɣɓɏ(-1254749198)
        val key = dc.Ɍ_ǌȓ(-301729448)
        val key2 = dc.`_͎̒__`(2096941307)

        val jsonObjectParams = JsonObject()
        jsonObjectParams.addProperty("userId", userId)
        jsonObjectParams.addProperty(item_id, shopUserNumber)
        jsonObjectParams.addProperty(es, authName)
        jsonObjectParams.addProperty(key, wmpayInfo.toString())
        jsonObjectParams.addProperty(key2, gameInfo.toString())

        if (!CoreManager.getInstance().isInitSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, "")
            return
        }

        if (!isInitBillingSdk) {
            callback.invoke(ErrorCodeBilling.NotPrepared.code, "")
            return
        }

        // Unlike the group purchase, the user check uses userId; shopUserNumber is only passed to
        // the platform.
        val check = BillingUtils.getInstance().verifyUserIDFromAccessToken(userId, accessToken)
        if (!check) {
            callback.invoke(ErrorCodeBilling.InvalidUserId.code, "")
            return
        }

        // Always BillingPlatformV1 and the WemixPay store, as in the group purchase.
        val billingPlatform = BillingPlatformV1()
        val billingStore = BillingStoreWemixPay(activity)

        // Requests a transaction for the single item; the callback's code, key and JSON object
        // drive the rest of the flow.
        billingPlatform.getWemixPayTransactionId(
            userId,
            shopUserNumber,
            authName,
            wmpayInfo,
            gameInfo
        ) { code, paymentKey, jsonObject ->
            if (code != ResultCode.Success.code) {
                val messageKey = dc.ʒˍɒȎ(-569034937)
                callback.invoke(
                    code,
                    JsonObject().apply {
                        addProperty("code", code)
                        addProperty(messageKey, "getPaymentKey fail($code)")
                    }.toString()
                )
                val debugLog = JsonObject()
                debugLog.add("params", jsonObjectParams)
                debugLog.addProperty("method", "getWemixPayTransactionId")
                debugLog.add("response", JsonObject().apply {
                    addProperty("code", code)
                    addProperty(messageKey, "getPaymentKey fail($code)")
                })
                sendDebugLog("purchaseWemixPayItem", debugLog)
                return@getWemixPayTransactionId
            }
            // A missing key ends with InvalidPaymentKey and sends no debug log.
            if (paymentKey.isNullOrEmpty()) {
                callback.invoke(ErrorCodeBilling.InvalidPaymentKey.code, "")
                return@getWemixPayTransactionId
            }

            val uuid = jsonObject?.optString("uuid", "") ?: ""
            val language = jsonObject?.optString("language", "") ?: ""
            val webUrl = jsonObject?.optString("web_url", "") ?: ""

            // The store purchase receives userId, not shopUserNumber, together with the values
            // read from the platform JSON.
            billingStore.purchaseWemixPayItem(
                userId,
                uuid,
                language,
                webUrl
            ) { purchaseCode, data ->
                if (purchaseCode == ResultCode.Success.code) {
                    // On success the caller gets the transaction's payment key.
                    callback.invoke(ResultCode.Success.code, paymentKey)
                    return@purchaseWemixPayItem
                }
                // On failure the store's data text reaches the caller, followed by a debug log.
                callback.invoke(purchaseCode, data)

                val debugLog = JsonObject()
                debugLog.add("params", jsonObjectParams)
                debugLog.addProperty("method", "purchaseWemixPayItem")
                debugLog.add("response", JsonObject().apply {
                    addProperty(dc.`ʍȍ͏͔`(-176704895), purchaseCode)
                    addProperty("data", data)
                })
                sendDebugLog("purchaseWemixPayItem", debugLog)
                return@purchaseWemixPayItem
            }
        }


    }

    /**
     * Registers a purchased item with the platform.
     * @param userId        USER ID
     * @param productId     product id
     * @param paymentKey    payment key
     * @param completion    result code
     */
    @Throws(JSONException::class)
    fun setItem(userId: String, productId: String, paymentKey: String, completion: (Int) -> Unit) {
        // setItem runs only the two readiness checks; it has no user id check against the token.
        if (!CoreManager.getInstance().isInitSdk) {
            completion.invoke(ErrorCodeBilling.NotPrepared.code)
            return
        }

        if (!isInitBillingSdk) {
            completion.invoke(ErrorCodeBilling.NotPrepared.code)
            return
        }
        // The platform is chosen by apiVersion.
        val billingPlatform = getBillingPlatform()

        // The completion is passed straight to the platform; its result is neither logged nor
        // mapped.
        billingPlatform.setItem(userId, productId, paymentKey, completion)
    }
}

// The forms other billing classes call from Kotlin: BillingManager.getInstance(), BillingManager.getApiVersion()
// and .version.
fun BillingManager.Companion.getInstance(): BillingManager = instance
fun BillingManager.Companion.getApiVersion(): String = apiVersion
val BillingManager.version: String get() = getVersion()
