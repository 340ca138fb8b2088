/*
 * Connects the Samsung in-app purchase helper (IapHelper) to the BillingStoreBase operations:
 * setting test or production mode, loading one product, starting a payment, consuming a purchase
 * by callback or as a Flow, and listing owned items. Every store request is asynchronous and
 * answers through a listener, which turns the helper's result into a caller callback. On each path
 * that reports failure, the listener also sends a JSON debug log with category, point name, store
 * type and a nested detail object holding the result code. getItemInfo saves the loaded product in
 * productDetails, and purchaseItem pays for that saved product, so a successful getItemInfo must
 * come before purchaseItem. Callback-style consume calls share operationLock and
 * operationRunningFlag, so a new consume waits until the previous consume's listener has cleared
 * the flag.
 */
package com.valdaria.wmsdk.billing.entity

import iap.support.IapConstants
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import listener.PurchaseListener

import android.app.Activity

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling.ErrorCodeBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.manager.BillingManager
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

import java.util.ArrayList
import com.valdaria.wmsdk.billing.manager.getInstance
import com.valdaria.wmsdk.billing.base.value

/**
 * Keeps one IapHelper per activity plus mutable state between calls: the pending purchase
 * callback, the last loaded product and the consume flag. A second purchaseItem made before the
 * first one answers replaces the stored callback.
 */
internal class BillingStoreGalaxyStore(private val activity: Activity) : BillingStoreBase {
    /**
     * Monitor held by consume while it waits for the previous consume to finish and while it
     * starts the next request.
     */
    private val operationLock = Any()
    /**
     * Set to true when consume starts a request and set back to false by every branch of that
     * request's listener, right after completion is called.
     */
    private var operationRunningFlag = false
    /**
     * Callback from the latest purchaseItem call. It lives in a field because the shared
     * purchasesUpdatedListener has no other way to reach it, so only the most recent caller is
     * answered.
     */
    private var requestPurchaseCompletion: ((Int, PurchaseInfo?) -> Unit)? = null
    /**
     * Obtained once from the activity and used for every store request. initBilling sets its
     * operation mode.
     */
    private var purchaseClient = IapHelper.getInstance(activity)
    /**
     * Starts as an empty ProductInfo, is replaced by each successful getItemInfo, and is read by
     * purchaseItem for the product id to pay for.
     */
    private var productDetails: ProductInfo = ProductInfo()


    /**
     * One listener shared by every startPayment call. It maps the result to a code for
     * requestPurchaseCompletion: 0 with a PurchaseInfo when the error code is 0 and a purchase is
     * present; TransactionFailed when the code is 0 but no purchase came back, or when the code is
     * anything other than 0 or 1; PurchaseItemCancelled for 1; Unknowned when the result object is
     * null.
     */
    private val purchasesUpdatedListener =
        PurchaseListener { result, purchase ->
            val categoryValue = dc.`ʍȍ͏͔`(-176652159)
            // categoryValue, pointKey, categoryKey and storeTypeKey come from the same calls in
            // every listener of this class, so all debug logs share those top-level fields.
            // detailKey, resultCodeKey and pointName come from different calls per operation.
            val pointKey = dc.`_Ɣɓɏ`(-1254808934)
            val categoryKey = dc.`Ɏɒƌɍ`(1589505852)
            val detailKey = dc.`ȍɎˏ̏`(-1669936427)
            val resultCodeKey = dc.`ȍɎˏ̏`(-1669936547)
            val storeTypeKey = dc.`ȍɎˏ̏`(-1669976771)

            // Used twice: as the value of the point field inside the JSON, and as the first
            // argument to sendDebugLog.
            val pointName = dc.`_Ɣɓɏ`(-1254110390)
            // A null result means the helper returned no status at all. It is handled in the last
            // branch as an unknown error.
            if (result != null) {
                if (result.errorCode == 0) {
                    if (purchase != null) {
                        // Success needs both error code 0 and a non-null purchase. The raw
                        // purchase JSON is written to the local log before mapping.
                        LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1254110246) + purchase.jsonString)

                        // Field mapping from the store purchase: itemId becomes the product id,
                        // purchaseId the purchase token, paymentId the order id, and jsonString
                        // the original JSON.
                        val info = PurchaseInfo()
                        info.setProductId(purchase.itemId)
                        info.setPurchaseToken(purchase.purchaseId)
                        info.setOrderId(purchase.paymentId)
                        info.setOriginalJson(purchase.jsonString)


                        // The success path sends no debug log. The caller gets code 0 together
                        // with the mapped purchase.
                        requestPurchaseCompletion?.invoke(0, info)
                    } else {
                        // Error code 0 without a purchase object is still reported to the caller
                        // as a failed transaction.
                        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842082670))

                        // 실패처리
                        requestPurchaseCompletion?.invoke(ErrorCodeBilling.TransactionFailed.code, null)

                        // This JSON shape repeats throughout the class: top-level category, point
                        // and store type, plus a detail object with the result code. Here the
                        // detail object also carries an empty purchases field.
                        JsonObject().also {
                            it.addProperty(categoryKey, categoryValue)
                            it.addProperty(pointKey, pointName)
                            it.addProperty(
                                storeTypeKey,
                                CoreManager.getInstance().storeType.value
                            )
                            it.add(
                                detailKey, JsonObject()
                                    .also { logInfo ->
                                        logInfo.addProperty(resultCodeKey, result.errorCode)
                                        logInfo.addProperty("purchases", "")
                                    }
                            )
                            // Sent after the callback, so the caller has already been told of the
                            // failure when the log goes out.
                            sendDebugLog(pointName, it)
                        }
                    }
                } else if (result.errorCode == 1) { // 1 = 사용자 취소
                    // The local log gets both the code and the error string. PurchaseItemCancelled
                    // lets callers tell this case apart from TransactionFailed.
                    LogManager.getInstance()
                        .pushLog(dc.`ȍɎˏ̏`(-1669937851) + result.errorCode + dc.`ʒˍɒȎ`(-568387657) + result.errorString)
                    // 실패처리
                    requestPurchaseCompletion?.invoke(
                        ErrorCodeBilling.PurchaseItemCancelled.code,
                        null
                    )

                    // Same log shape as the branch above, without the purchases field.
                    JsonObject().also {
                        it.addProperty(categoryKey, categoryValue)
                        it.addProperty(pointKey, pointName)
                        it.addProperty(
                            storeTypeKey,
                            CoreManager.getInstance().storeType.value
                        )
                        it.add(
                            detailKey, JsonObject()
                                .also { logInfo ->
                                    logInfo.addProperty(resultCodeKey, result.errorCode)
                                }
                        )
                        sendDebugLog(pointName, it)
                    }
                } else {
                    // Any code other than 0 or 1 ends up here. For example, a code of 2 is
                    // reported as TransactionFailed, and the 2 itself is kept only in the logs.
                    LogManager.getInstance()
                        .pushLog(dc.`ʍȍ͏͔`(-176656735) + result.errorCode + dc.`ʒˍɒȎ`(-568387657) + result.errorString)

                    // 실패처리
                    requestPurchaseCompletion?.invoke(
                        ErrorCodeBilling.TransactionFailed.code,
                        null
                    )

                    JsonObject().also {
                        it.addProperty(categoryKey, categoryValue)
                        it.addProperty(pointKey, pointName)
                        it.addProperty(
                            storeTypeKey,
                            CoreManager.getInstance().storeType.value
                        )
                        it.add(
                            detailKey, JsonObject()
                                .also { logInfo ->
                                    logInfo.addProperty(resultCodeKey, result.errorCode)
                                }
                        )
                        sendDebugLog(pointName, it)
                    }
                }
            } else {
                // The helper gave no result object, so there is no code to report. The detail's
                // result code is an empty string, and the caller gets Unknowned.
                LogManager.getInstance().pushLog("[purchaseItem] startPayment() Unknown error")

                requestPurchaseCompletion?.invoke(ErrorCodeBilling.Unknowned.code, null)

                JsonObject().also {
                    it.addProperty(categoryKey, categoryValue)
                    it.addProperty(pointKey, pointName)
                    it.addProperty(
                        storeTypeKey,
                        CoreManager.getInstance().storeType.value
                    )
                    it.add(
                        detailKey, JsonObject()
                            .also { logInfo ->
                                logInfo.addProperty(resultCodeKey, "")
                            }
                    )
                    sendDebugLog(pointName, it)
                }
            }
        }

    /**
     * Picks the helper's operation mode from the SDK build type. Production builds use production
     * mode; every other build type uses test mode.
     */
    override fun initBilling() {
        if(CoreManager.getInstance().sdkInfo.buildType == WMSDKCore.BuildType.Production) {
            purchaseClient.setOperationMode(IapConstants.OperationMode.OPERATION_MODE_PRODUCTION)
        }
        else {
            purchaseClient.setOperationMode(IapConstants.OperationMode.OPERATION_MODE_TEST)
        }
    }

    /**
     * Looks up one product by id. The callback gets a ProductInfo with id, price as text, name and
     * currency, or null on any failure. Only the first entry of the returned list is used.
     */
    override fun getItemInfo(itemId: String, callback: (ProductInfo?) -> Unit) {
        purchaseClient.getProductsDetails(itemId, { result, list ->
            val categoryValue = dc.`ʍȍ͏͔`(-176652159)
            val pointKey = dc.`_Ɣɓɏ`(-1254808934)
            val categoryKey = dc.`Ɏɒƌɍ`(1589505852)
            val detailKey = dc.`_͎̒__`(2096934059)
            val resultCodeKey = dc.`ˑȑ̑Ǝ`(1842027342)
            val storeTypeKey = dc.`ȍɎˏ̏`(-1669976771)

            val pointName = dc.`_Ɣɓɏ`(-1254148102)

            if (result != null) {
                if (result.errorCode == 0) {
                    val messageKey = dc.`ˑȑ̑Ǝ`(1842020518)
                    // A null or empty list counts as "not found" even when the error code is 0.
                    // The caller gets null, and the detail carries an empty message field.
                    if (list != null && list.isNotEmpty()) {


                        // Any entries after the first are ignored.
                        val it = list[0]
                        if (it != null) {
                            // The raw product JSON is written to the local log before its fields
                            // are read.
                            LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301737024) + it.jsonString)

                            val price = it.itemPrice
                            val title = it.itemName
                            val currency = it.currencyCode

                            var productInfo = ProductInfo()
                            productInfo.setProductId(itemId)
                            // The price becomes text by concatenation with an empty string. For
                            // example, a Double price of 1100.0 is stored as "1100.0".
                            productInfo.setProductPrice("" + price)
                            productInfo.setProductName(title)
                            productInfo.setProductCurrency(currency)

                            // Saved so that purchaseItem takes its product id from here. A later
                            // lookup of a different id overwrites it.
                            productDetails = productInfo

                            // Id, price and currency are also written into the billing info held
                            // by BillingManager. The product name is not copied there.
                            var billingInfo =
                                BillingManager.getInstance().getBillingInfo()
                            billingInfo.productInfo.setProductId(itemId)
                            billingInfo.productInfo.setProductPrice("" + price)
                            billingInfo.productInfo.setProductCurrency(currency)

                            // Success sends no debug log.
                            callback(productInfo) // 초기화 성공 success

                        } else {
                            // The list has a first slot but it is null. This is treated the same
                            // as an empty list.
                            LogManager.getInstance().pushLog(dc.`Ɏɒƌɍ`(1588786772))

                            callback(null) // 상품 없음 PRODUCT ID NOT FOUND

                            JsonObject().also {
                                it.addProperty(categoryKey, categoryValue)
                                it.addProperty(pointKey, pointName)
                                it.addProperty(
                                    storeTypeKey,
                                    CoreManager.getInstance().storeType.value
                                )
                                it.add(
                                    detailKey, JsonObject()
                                        .also { logInfo ->
                                            logInfo.addProperty(resultCodeKey, result.errorCode)
                                            logInfo.addProperty(messageKey, "")
                                        }
                                )
                                sendDebugLog(pointName, it)
                            }
                        }
                    } else {
                        LogManager.getInstance()
                            .pushLog(dc.`ʍȍ͏͔`(-176644743))

                        callback(null) // 상품 없음 PRODUCT ID NOT FOUND

                        JsonObject().also {
                            it.addProperty(categoryKey, categoryValue)
                            it.addProperty(pointKey, pointName)
                            it.addProperty(
                                storeTypeKey,
                                CoreManager.getInstance().storeType.value
                            )
                            it.add(
                                detailKey, JsonObject()
                                    .also { logInfo ->
                                        logInfo.addProperty(resultCodeKey, result.errorCode)
                                        logInfo.addProperty(messageKey, "")
                                    }
                            )
                            sendDebugLog(pointName, it)
                        }
                    }


                } else {
                    // Non-zero error code: the local log gets the code and the error string, while
                    // the debug log gets only the code.
                    LogManager.getInstance()
                        .pushLog(dc.`ˑȑ̑Ǝ`(1842084470) + result.errorCode + dc.`ʒˍɒȎ`(-568387657) + result.errorString)

                    callback(null)

                    JsonObject().also {
                        it.addProperty(categoryKey, categoryValue)
                        it.addProperty(pointKey, pointName)
                        it.addProperty(
                            storeTypeKey,
                            CoreManager.getInstance().storeType.value
                        )
                        it.add(
                            detailKey, JsonObject()
                                .also { logInfo ->
                                    logInfo.addProperty(resultCodeKey, result.errorCode)
                                }
                        )
                        sendDebugLog(pointName, it)
                    }
                }
            } else {
                // 예외처리
                LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1254109502))

                // No result object: the callback gets null, and the detail's result code is an
                // empty string.
                callback(null) // Unknown error

                JsonObject().also {
                    it.addProperty(categoryKey, categoryValue)
                    it.addProperty(pointKey, pointName)
                    it.addProperty(
                        storeTypeKey,
                        CoreManager.getInstance().storeType.value
                    )
                    it.add(
                        detailKey, JsonObject()
                            .also { logInfo ->
                                logInfo.addProperty(resultCodeKey, "")
                            }
                    )
                    sendDebugLog(pointName, it)
                }
            }
        })
    }


    /**
     * The product paid for is the id stored in productDetails, so a successful getItemInfo must
     * have run first. itemId appears only in the pass-through data string.
     */
    override fun purchaseItem(itemId: String, requestPurchaseCompletion: (Int, PurchaseInfo?) -> Unit) {
        // The pass-through payload is the billing info's paymentKey and itemId joined by a bar.
        // For example, key "k1" and item "gem100" give "k1|gem100".
        var data = BillingManager.getInstance().getBillingInfo().paymentKey + "|" + itemId
        var prodId = productDetails.getProductId()

        // Stored before startPayment so the shared listener can find it whenever the result
        // arrives.
        this.requestPurchaseCompletion = requestPurchaseCompletion

        // The outcome arrives later through purchasesUpdatedListener, which invokes the stored
        // completion once per result.
        purchaseClient.startPayment(prodId, data, purchasesUpdatedListener)

    }

    /**
     * Consumes one purchase on an IO coroutine and reports either 0 or FailedConsume through
     * completion. The lock and flag make a new consume wait until the previous request's listener
     * has run.
     */
    override fun consume(purchaseToken: String, completion: (Int) -> Unit) {
        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842081542) + purchaseToken)
        // Runs off the caller's thread because the wait loop below blocks with Thread.sleep.
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(operationLock) {
                // Polls every 100 ms until the previous listener clears the flag. The lock is held
                // while waiting, so any further consume calls queue behind this one.
                while (operationRunningFlag) {
                    Thread.sleep(100)
                }
                // Set before the request is sent. Each branch of the listener below clears it
                // after calling completion.
                operationRunningFlag = true
                purchaseClient.consumePurchasedItems(
                    purchaseToken,
                    { result, info ->
                        // 소지 아이템 소비 API 를 호출 (상품 소비 신청) 을 발행. (결과는 인수의 리스너로 받는다.)
                        val categoryValue = dc.`ʍȍ͏͔`(-176652159)
                        val pointKey = dc.`_Ɣɓɏ`(-1254808934)
                        val categoryKey = dc.`Ɏɒƌɍ`(1589505852)
                        val detailKey = dc.`ʒˍɒȎ`(-568330833)
                        val resultCodeKey = dc.`ˑȑ̑Ǝ`(1842027342)
                        val storeTypeKey = dc.`ȍɎˏ̏`(-1669976771)

                        // The point name comes from a different call than the one in consumeAsync,
                        // so the two consume paths log under separate names.
                        val pointName = dc.`_͎̒__`(2096936051)


                        if (result != null) {
                            if (result.errorCode == 0) {
                                // Only the first entry of the result list is examined.
                                val consumeResult = info[0]
                                val messageKey = dc.`ʒˍɒȎ`(-568330721)
                                if (consumeResult != null) {
                                    // Status 0 and status 3 both report 0 to the caller and send
                                    // no debug log. Any other status is reported as FailedConsume.
                                    if(consumeResult.statusCode == 0) {
                                        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301742368) + consumeResult.statusString)
                                        completion(0)
                                        operationRunningFlag = false
                                    }
                                    else if (consumeResult.statusCode == 3) {
                                        LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669977195) + consumeResult.statusString)
                                        completion(0)
                                        operationRunningFlag = false
                                    }
                                    else {
                                        // For any other status, the status string goes into the
                                        // debug log as the message, alongside the helper's error
                                        // code.
                                        LogManager.getInstance()
                                            .pushLog(dc.`_Ɣɓɏ`(-1254150574) + consumeResult.statusString)
                                        completion(ErrorCodeBilling.FailedConsume.code)
                                        operationRunningFlag = false

                                        JsonObject().also {
                                            it.addProperty(categoryKey, categoryValue)
                                            it.addProperty(pointKey, pointName)
                                            it.addProperty(
                                                storeTypeKey,
                                                CoreManager.getInstance().storeType.value
                                            )
                                            it.add(
                                                detailKey, JsonObject()
                                                    .also { logInfo ->
                                                        logInfo.addProperty(resultCodeKey, result.errorCode)
                                                        logInfo.addProperty(messageKey, consumeResult.statusString)
                                                    }
                                            )
                                            sendDebugLog(pointName, it)
                                        }
                                    }
                                } else {
                                    // A null first entry is reported as FailedConsume, with an
                                    // empty message in the debug log.
                                    LogManager.getInstance()
                                        .pushLog(dc.`Ɏɒƌɍ`(1588781852))
                                    completion(ErrorCodeBilling.FailedConsume.code)
                                    operationRunningFlag = false


                                    JsonObject().also {
                                        it.addProperty(categoryKey, categoryValue)
                                        it.addProperty(pointKey, pointName)
                                        it.addProperty(
                                            storeTypeKey,
                                            CoreManager.getInstance().storeType.value
                                        )
                                        it.add(
                                            detailKey, JsonObject()
                                                .also { logInfo ->
                                                    logInfo.addProperty(
                                                        resultCodeKey,
                                                        result.errorCode
                                                    )
                                                    logInfo.addProperty(messageKey, "")
                                                }
                                        )
                                        sendDebugLog(pointName, it)
                                    }
                                }
                            } else {
                                // Helper-level error: the debug log carries only the error code,
                                // with no message.
                                LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842024958) + result.errorCode)
                                completion(ErrorCodeBilling.FailedConsume.code)
                                operationRunningFlag = false

                                JsonObject().also {
                                    it.addProperty(categoryKey, categoryValue)
                                    it.addProperty(pointKey, pointName)
                                    it.addProperty(
                                        storeTypeKey,
                                        CoreManager.getInstance().storeType.value
                                    )
                                    it.add(
                                        detailKey, JsonObject()
                                            .also { logInfo ->
                                                logInfo.addProperty(resultCodeKey, result.errorCode)
                                            }
                                    )
                                    sendDebugLog(pointName, it)
                                }
                            }
                        } else {
                            // 예외처리
                            LogManager.getInstance()
                                .pushLog("[consume] consumePurchasedItems() FAIL - Unknown Error")
                            // A missing result is reported as FailedConsume, not Unknowned as in
                            // the purchase listener.
                            completion(ErrorCodeBilling.FailedConsume.code)
                            operationRunningFlag = false


                            JsonObject().also {
                                it.addProperty(categoryKey, categoryValue)
                                it.addProperty(pointKey, pointName)
                                it.addProperty(
                                    storeTypeKey,
                                    CoreManager.getInstance().storeType.value
                                )
                                it.add(
                                    detailKey, JsonObject()
                                        .also { logInfo ->
                                            logInfo.addProperty(resultCodeKey, "")
                                        }
                                )
                                sendDebugLog(pointName, it)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Flow form of consume: it emits 0 on success. On failure, the flow closes with an Exception
     * whose message is a prefix followed by the numeric code. retryWhen then restarts the whole
     * callbackFlow, which sends a fresh consume request. This path does not use operationLock or
     * operationRunningFlag.
     */
    override fun consumeAsync(purchaseToken: String): Flow<Int> {
        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301779528) + purchaseToken)
        return callbackFlow {
            purchaseClient.consumePurchasedItems(
                purchaseToken,
                { result, info ->
                    // 소지 아이템 소비 API 를 호출 (상품 소비 신청) 을 발행. (결과는 인수의 리스너로 받는다.)
                    val categoryValue = dc.`ʍȍ͏͔`(-176652159)
                    val pointKey = dc.`_Ɣɓɏ`(-1254808934)
                    val categoryKey = dc.`Ɏɒƌɍ`(1589505852)
                    val detailKey = dc.`ʒˍɒȎ`(-568330833)
                    val resultCodeKey = dc.`ˑȑ̑Ǝ`(1842027342)
                    val storeTypeKey = dc.`ȍɎˏ̏`(-1669976771)

                    // The point name comes from a different call than the one in consume, so the
                    // two paths log under separate names.
                    val pointName = dc.`_͎̒__`(2096938275)

                    if (result != null) {
                        // Prefix for the exception message. ErrorCodeBilling's numeric code is
                        // appended to it as text.
                        val errorPrefix = dc.`ʍȍ͏͔`(-176648487)
                        if (result.errorCode == 0) {
                            val consumeResult = info[0]
                            val messageKey = dc.`ʒˍɒȎ`(-568330721)
                            if (consumeResult != null) {
                                if (consumeResult.statusCode == 0) {
                                    LogManager.getInstance()
                                        .pushLog(dc.`Ɍ_ǌȓ`(-301742368) + consumeResult.statusString)
                                    // trySend emits 0 without closing the channel, so the flow
                                    // stays suspended at awaitClose until the collector stops
                                    // collecting.
                                    trySend(0)
                                } else if (consumeResult.statusCode == 3) {
                                    LogManager.getInstance().pushLog(dc.`Ɏɒƌɍ`(1588782324) + consumeResult.statusString)
                                    // Status 3 is emitted as 0, the same as status 0, and sends no
                                    // debug log.
                                    trySend(0)
                                }
                                else {
                                    LogManager.getInstance()
                                        .pushLog(dc.`Ɍ_ǌȓ`(-301740496) + consumeResult.statusString)
                                    // Closing with an exception fails the flow, and that failure
                                    // reaches retryWhen below.
                                    close(Exception(errorPrefix + ErrorCodeBilling.FailedConsume.code))


                                    JsonObject().also {
                                        it.addProperty(categoryKey, categoryValue)
                                        it.addProperty(pointKey, pointName)
                                        it.addProperty(
                                            storeTypeKey,
                                            CoreManager.getInstance().storeType.value
                                        )
                                        it.add(
                                            detailKey, JsonObject()
                                                .also { logInfo ->
                                                    logInfo.addProperty(resultCodeKey, result.errorCode)
                                                    logInfo.addProperty(messageKey, consumeResult.statusString)
                                                }
                                        )
                                        sendDebugLog(pointName, it)
                                    }
                                }
                            } else {
                                LogManager.getInstance()
                                    .pushLog(dc.`ʍȍ͏͔`(-176647367))
                                // A null first entry fails the flow the same way as a bad status,
                                // with an empty message in the debug log.
                                close(Exception(errorPrefix + ErrorCodeBilling.FailedConsume.code))


                                JsonObject().also {
                                    it.addProperty(categoryKey, categoryValue)
                                    it.addProperty(pointKey, pointName)
                                    it.addProperty(
                                        storeTypeKey,
                                        CoreManager.getInstance().storeType.value
                                    )
                                    it.add(
                                        detailKey, JsonObject()
                                            .also { logInfo ->
                                                logInfo.addProperty(
                                                    resultCodeKey,
                                                    result.errorCode
                                                )
                                                logInfo.addProperty(messageKey, "")
                                            }
                                    )
                                    sendDebugLog(pointName, it)
                                }
                            }
                        } else {
                            LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-568334569) + result.errorCode)
                            // Helper-level error: the flow fails with FailedConsume, and the debug
                            // log carries only the error code.
                            close(Exception(errorPrefix + ErrorCodeBilling.FailedConsume.code))
                            JsonObject().also {
                                it.addProperty(categoryKey, categoryValue)
                                it.addProperty(pointKey, pointName)
                                it.addProperty(
                                    storeTypeKey,
                                    CoreManager.getInstance().storeType.value
                                )
                                it.add(
                                    detailKey, JsonObject()
                                        .also { logInfo ->
                                            logInfo.addProperty(resultCodeKey, result.errorCode)
                                        }
                                )
                                sendDebugLog(pointName, it)
                            }
                        }
                    } else {
                        // 예외처리
                        LogManager.getInstance()
                            .pushLog("[consumeAsync] consumePurchasedItems() FAIL - Unknown Error")
                        // A missing result fails the flow with Unknowned instead of FailedConsume.
                        // The prefix comes from its own call because errorPrefix is scoped to the
                        // non-null branch.
                        close(Exception(dc.`ˑȑ̑Ǝ`(1842023974) + ErrorCodeBilling.Unknowned.code))

                        JsonObject().also {
                            it.addProperty(categoryKey, categoryValue)
                            it.addProperty(pointKey, pointName)
                            it.addProperty(
                                storeTypeKey,
                                CoreManager.getInstance().storeType.value
                            )
                            it.add(
                                detailKey, JsonObject()
                                    .also { logInfo ->
                                        logInfo.addProperty(resultCodeKey, "")
                                    }
                            )
                            sendDebugLog(pointName, it)
                        }
                    }
                }
            )
            // Keeps the producer alive until a failure branch calls close or the collector
            // cancels. No cleanup is registered.
            awaitClose()

        }.retryWhen { cause, attempt ->
            LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842023430) + cause + dc.`ʒˍɒȎ`(-568332809) + attempt)
            // attempt counts from 0, so Exceptions at attempts 0 and 1 are retried and the failure
            // at attempt 2 is not. That makes at most three consume requests, each retry preceded
            // by 500 ms. A Throwable that is not an Exception is never retried.
            if (cause is Exception && attempt < 2) {
                delay(500)
                true
            } else {
                // Returning false hands the cause to catch, which only logs it. The collector then
                // sees the flow complete normally with no value emitted.
                false
            }
        }.catch { throwable ->
            LogManager.getInstance().pushLog(dc.`_͎̒__`(2096934803) + throwable)
        }
    }

    /**
     * Lists every owned purchase of type "item" and reports them as PurchaseInfo. Both "nothing
     * owned" and a failed request report null, so callers never receive an empty list.
     */
    override fun restoreItem(itemId: String, completion: (List<PurchaseInfo>?) -> Unit) {
        // The request type is the literal "item". The listener's result is checked the same way as
        // the other operations: null first, then the error code, then the list.
        purchaseClient.getOwnedList("item", { result, list ->
            val categoryValue = dc.`ʍȍ͏͔`(-176652159)
            val pointKey = dc.`_Ɣɓɏ`(-1254808934)
            val categoryKey = dc.`Ɏɒƌɍ`(1589505852)
            val detailKey = dc.`ʍȍ͏͔`(-176656599)
            val resultCodeKey = dc.`ˑȑ̑Ǝ`(1842027342)
            val storeTypeKey = dc.`ȍɎˏ̏`(-1669976771)

            // Point name for this operation's debug logs. detailKey above also comes from its own
            // call.
            val pointName = dc.`_Ɣɓɏ`(-1254112478)

            if (result != null) {
                if (result.errorCode == 0) {

                    // A null or empty list with code 0 means nothing to restore. This is logged
                    // with an empty productList field.
                    if (list != null && list.isNotEmpty()) {

                        var itemInfoList: ArrayList<PurchaseInfo> = ArrayList()

                        // One PurchaseInfo per owned entry, in the order the helper returned them.
                        // Each entry's raw JSON is logged first.
                        for (it in list) {
                            LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176657343) + it.jsonString)

                            // Maps itemId to product id, purchaseId to purchase token, and
                            // jsonString to original JSON. The order id is left empty.
                            var info = PurchaseInfo()
                            info.setProductId(it.itemId)
                            info.setPurchaseToken(it.purchaseId)
                            info.setOrderId("")              // 갤럭시스토어는 orderId 없음
                            info.setOriginalJson(it.jsonString)

                            // Each mapped info is logged before being added.
                            LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669931139) + info)
                            itemInfoList.add(info)
                        }

                        // The callback gets the full list only after the loop ends. Success sends
                        // no debug log.
                        completion(itemInfoList)
                    } else {
                        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301780664))
                        completion(null) // 구매 내역 없음 NOTHING TO RESTORE

                        JsonObject().also {
                            it.addProperty(categoryKey, categoryValue)
                            it.addProperty(pointKey, pointName)
                            it.addProperty(
                                storeTypeKey,
                                CoreManager.getInstance().storeType.value
                            )
                            it.add(
                                detailKey, JsonObject()
                                    .also { logInfo ->
                                        logInfo.addProperty(resultCodeKey, result.errorCode)
                                        logInfo.addProperty("productList", "")
                                    }
                            )
                            sendDebugLog(pointName, it)
                        }
                    }

                } else {
                    // Non-zero error code: the local log gets the code and the error string, while
                    // the debug log gets only the code.
                    LogManager.getInstance()
                        .pushLog(dc.`ȍɎˏ̏`(-1669931939) + result.errorCode + dc.`ʒˍɒȎ`(-568387657) + result.errorString)
                    completion(null)

                    JsonObject().also {
                        it.addProperty(categoryKey, categoryValue)
                        it.addProperty(pointKey, pointName)
                        it.addProperty(
                            storeTypeKey,
                            CoreManager.getInstance().storeType.value
                        )
                        it.add(
                            detailKey, JsonObject()
                                .also { logInfo ->
                                    logInfo.addProperty(resultCodeKey, result.errorCode)
                                }
                        )
                        sendDebugLog(pointName, it)
                    }
                }
            } else {
                // 예외처리
                LogManager.getInstance().pushLog("[restoreItem] getOwnedList() Unknown error")

                // No result object: completion gets null, and the detail's result code is an empty
                // string.
                completion(null) // Unknown error

                JsonObject().also {
                    it.addProperty(categoryKey, categoryValue)
                    it.addProperty(pointKey, pointName)
                    it.addProperty(
                        storeTypeKey,
                        CoreManager.getInstance().storeType.value
                    )
                    it.add(
                        detailKey, JsonObject()
                            .also { logInfo ->
                                logInfo.addProperty(resultCodeKey, "")
                            }
                    )
                    sendDebugLog(pointName, it)
                }
            }
        })
    }
}
