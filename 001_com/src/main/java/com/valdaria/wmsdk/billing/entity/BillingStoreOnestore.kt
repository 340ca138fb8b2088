/*
 * Adapts a purchase client and its sign-in client to BillingStoreBase: it connects to the billing
 * service when first needed, looks up one product, launches a purchase tagged with the current
 * payment key, and lists existing purchases. Each service call first goes through
 * requestServiceConnect, which reuses the connection once isServiceConnected is true and otherwise
 * starts one. getItemInfo caches the product in productDetails, and purchaseItem launches its flow
 * for that cached product. Purchase results arrive later through purchasesUpdatedListener, which
 * answers the callback stored by the most recent purchaseItem call and sends a debug log for
 * failures.
 */
package com.valdaria.wmsdk.billing.entity

import billing.ProductDetailsParams
import billing.PurchaseFlowParams
import billing.PurchaseUpdateListener
import billing.QueryRequest
import billing.SetupListener
import android.app.Activity
import android.app.AlertDialog
import com.lanrania.sdk.auth.GaaSignInClient
import com.lanrania.sdk.iap.IapResult
import com.lanrania.sdk.iap.PurchaseClient
import com.lanrania.sdk.iap.PurchaseData
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.manager.BillingManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.retryWhen
import org.json.JSONArray
import org.json.JSONObject
import com.valdaria.wmsdk.billing.manager.getInstance

internal class BillingStoreOnestore(private val activity: Activity) : BillingStoreBase {

    /**
     * Set only by a successful onSetupFinished and cleared by onServiceDisconnected; while it is
     * true, requestServiceConnect calls back at once without calling startConnection.
     */
    private var isServiceConnected: Boolean = false

    /**
     * Callback of the latest purchaseItem call, stored so the asynchronous listener can answer it;
     * each new purchaseItem call replaces the earlier one.
     */
    private var requestPurchaseCompletion: ((Int, PurchaseInfo?) -> Unit)? = null
    /**
     * Starts as an empty ProductInfo and is replaced by each successful getItemInfo; purchaseItem
     * launches its flow for this product's id.
     */
    private var productDetails: ProductInfo? = ProductInfo()

    /**
     * Product type shared by every purchase flow, product query and purchase query this class
     * builds.
     */
    private val productType = dc.`ʍȍ͏͔`(-176667079)

    /**
     * After a matched update it holds exactly the one purchase found for the current payment key;
     * purchaseItem empties it before each new purchase.
     */
    private var purchaseData: MutableList<PurchaseData> = mutableListOf()

    /**
     * Reports each purchase update to requestPurchaseCompletion with one result code, plus
     * PurchaseInfo only on a matched success.
     */
    private val purchasesUpdatedListener = PurchaseUpdateListener { billingResult, purchases ->

        LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1254127142) + billingResult + dc.`ˑȑ̑Ǝ`(1842075182) + purchases)

        // Branches are tested in order: a success that carries a list comes first, then codes 11
        // and 10, then everything else.
        when {
            billingResult.isSuccess && purchases != null -> {
                if (purchases.isNotEmpty()) {

                    // Serialised copy of the whole list; it is used only in the debug log sent
                    // when no purchase matches.
                    val jsonElement = Gson().toJsonTree(purchases, object : TypeToken<List<PurchaseData>>() {}.type).asJsonArray

                    // pick the purchase that belongs to the current payment key
                    val findData = purchases.find { it.developerPayload.startsWith(BillingManager.getInstance().billingInfo.paymentKey) }

                    // purchaseItem builds payloads as "paymentKey|productId", so with key "K1" a
                    // purchase whose payload is "K1|gem100" is matched by this prefix test and any
                    // purchase without the prefix is ignored.
                    if (findData == null) {

                        requestPurchaseCompletion?.invoke(WMSDKBilling.ErrorCodeBilling.TransactionFailed.code, null)

                        sendDebugLog(
                            dc.`_Ɣɓɏ`(-1254110390),
                            JsonObject().apply {
                                addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
                                addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254110390))
                                add(dc.`ʒˍɒȎ`(-568378689),
                                    JsonObject().apply {
                                        addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
                                        add(dc.`ˑȑ̑Ǝ`(1842068966), jsonElement)
                                        addProperty(dc.`_Ɣɓɏ`(-1255137206), dc.`ˑȑ̑Ǝ`(1842068702) + purchases.size +
                                                dc.`_͎̒__`(2096897707) + productDetails?.productId + dc.`ˑȑ̑Ǝ`(1842066278))

                                    }
                                )
                            }
                        )

                        return@PurchaseUpdateListener
                    }

                    // Clearing before adding leaves purchaseData holding only the matched
                    // purchase, even if an earlier update had filled it.
                    purchaseData.clear()
                    purchaseData.add(findData)

                    val purchaseInfo = PurchaseInfo()
                    purchaseInfo.productId = findData.productId
                    purchaseInfo.purchaseToken = findData.purchaseToken
                    purchaseInfo.orderId = findData.orderId

                    // Success is reported with the ordinal of WMSDKCore.ResultCode.Success, while
                    // failures use ErrorCodeBilling codes or the raw response code.
                    requestPurchaseCompletion?.invoke(WMSDKCore.ResultCode.Success.ordinal, purchaseInfo)

                    LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-568369793) + purchaseData)
                } else {
                    // A successful result with an empty list counts as a failed transaction, and
                    // the debug log carries an empty array in place of the purchases.
                    requestPurchaseCompletion?.invoke(WMSDKBilling.ErrorCodeBilling.TransactionFailed.code, null)

                    sendDebugLog(
                        dc.`_Ɣɓɏ`(-1254110390),
                        JsonObject().apply {
                            addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
                            addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254110390))
                            add(dc.`ʒˍɒȎ`(-568378689),
                                JsonObject().apply {
                                    addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
                                    add(dc.`ˑȑ̑Ǝ`(1842068966), JsonArray())
                                }
                            )
                        }
                    )
                }
            }

            // Codes 11 and 10 reach the caller unchanged, not mapped to an ErrorCodeBilling value.
            billingResult.responseCode == 11 -> {
                requestPurchaseCompletion?.invoke(billingResult.responseCode, null)

                sendDebugLog(
                    dc.`_Ɣɓɏ`(-1254110390),
                    JsonObject().apply {
                        addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
                        addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254110390))
                        add(dc.`ʒˍɒȎ`(-568378689),
                            JsonObject().apply {
                                addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
                            }
                        )
                    }
                )
            }

            billingResult.responseCode == 10 -> {
                requestPurchaseCompletion?.invoke(billingResult.responseCode, null)

                sendDebugLog(
                    dc.`_Ɣɓɏ`(-1254110390),
                    JsonObject().apply {
                        addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
                        addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254110390))
                        add(dc.`ʒˍɒȎ`(-568378689),
                            JsonObject().apply {
                                addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
                            }
                        )
                    }
                )
            }

            else -> when (billingResult.responseCode) {

                // Mapping: 1 becomes PurchaseItemCancelled, 7 ItemAlreadyOwned and 9
                // TransactionFailed; any other code, including that of a successful result whose
                // list is null, is passed through as is.
                1 -> requestPurchaseCompletion?.invoke(WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled.code, null)

                7 -> requestPurchaseCompletion?.invoke(WMSDKBilling.ErrorCodeBilling.ItemAlreadyOwned.code, null)

                9 -> {requestPurchaseCompletion?.invoke(WMSDKBilling.ErrorCodeBilling.TransactionFailed.code, null)}

                else -> {
                    requestPurchaseCompletion?.invoke(billingResult.responseCode, null)
                }
            }.also {

                // also runs after whichever code branch was taken, so each result on this path
                // sends one debug log after the callback.
                sendDebugLog(
                    dc.`_Ɣɓɏ`(-1254110390),
                    JsonObject().apply {
                        addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
                        addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254110390))
                        add(dc.`ʒˍɒȎ`(-568378689),
                            JsonObject().apply {
                                addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
                            }
                        )
                    }
                )
            }
        }
    }

    /**
     * Property initialisers run in declaration order, so purchasesUpdatedListener must be declared
     * above this builder; the client then delivers every purchase result of this object to that
     * listener.
     */
    private var purchaseClient = PurchaseClient.newBuilder(activity)
        .setListener(purchasesUpdatedListener)
        .build()

    /**
     * Runs the sign-in flow and calls onComplete whatever the outcome; the sign-in code and
     * success flag are only logged.
     */
    private fun launchSignIn(onComplete: () -> Unit) {

        val gaaSignInClient = GaaSignInClient.getClient(activity)
        gaaSignInClient.launchSignInFlow(activity) { signInResult ->
            LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669951891) + signInResult.code +
                    dc.`Ɏɒƌɍ`(1588742548) + signInResult.isSuccessful)

            onComplete.invoke()
        }
    }

    /**
     * completion runs once a connection exists, or after a failed setup has been handled, so
     * callers continue even when setup did not succeed.
     */
    private fun requestServiceConnect(completion: () -> Unit) {
        if (isServiceConnected) {
            LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176674815))
            completion.invoke()
            return
        }

        // Besides onSetupFinished, onServiceDisconnected also calls completion, so a caller's
        // block can run again if the service drops after setup.
        purchaseClient.startConnection(object : SetupListener {
            override fun onServiceDisconnected() {
                LogManager.getInstance().pushLog(dc.`_͎̒__`(2096917395))
                isServiceConnected = false
                completion.invoke()
            }

            override fun onSetupFinished(billingResult: IapResult) {
                LogManager.getInstance().pushLog(dc.`_͎̒__`(2096916899) + billingResult)
                if (billingResult.isSuccess) {
                    isServiceConnected = true
                    completion.invoke()
                } else when (billingResult.responseCode) {
                    12, 1007, 1010, 99999 -> {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle("원스토어 에러")
                        builder.setMessage("원스토어 서비스를 정상적으로 사용할 수 없습니다. 단말기 설정 내의 원스토어 서비스에서 활성화 상태를 확인하여 주시기 바랍니다.")
                        // The handler is empty, so the button only closes the dialog.
                        builder.setPositiveButton(dc.`_Ɣɓɏ`(-1254890998)) { dialog, which ->

                        }
                        builder.create()
                        builder.show()
                        completion.invoke()
                    }

                    else -> {
                        launchSignIn { completion.invoke() }
                    }
                }
            }
        })
    }

    /**
     * No setup is done here; the service connection is made on demand by requestServiceConnect.
     */
    override fun initBilling() {
    }

    /**
     * Only starts the purchase: the result reaches requestPurchaseCompletion later through
     * purchasesUpdatedListener.
     */
    override fun purchaseItem(productId: String, requestPurchaseCompletion: (Int, PurchaseInfo?) -> Unit) {
        LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-568376857) + productId)

        // Emptied before the new purchase so a match left over from an earlier purchase is not
        // kept.
        purchaseData.clear()
        this.requestPurchaseCompletion = requestPurchaseCompletion

        val productDetails = this.productDetails
        if (productDetails == null) {
            val errorCode = WMSDKBilling.ErrorCodeBilling.InvalidProductId
            return requestPurchaseCompletion.invoke(errorCode.code, null)
        }

        requestServiceConnect {
            val paymentKey = BillingManager.getInstance().billingInfo.paymentKey
            // With paymentKey "K1" and productId "gem100" the payload is "K1|gem100"; the listener
            // later matches purchases by its "K1" prefix.
            val developerPayload = "$paymentKey|$productId"
            LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301767728) + developerPayload)

            // The flow uses the id cached by getItemInfo, while the productId argument only
            // appears in the developer payload.
            val purchaseFlowParams = PurchaseFlowParams.newBuilder()
                .setProductId(productDetails.productId)
                .setProductType(productType)
                .setDeveloperPayload(developerPayload)
                .build()

            purchaseClient.launchPurchaseFlow(activity, purchaseFlowParams)
        }
    }

    /**
     * Queries one product id and reports it as ProductInfo, or null when the list is empty or
     * cannot be parsed.
     */
    override fun getItemInfo(productId : String, completion : (ProductInfo?) -> Unit) {
        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301763512) + productId)

        requestServiceConnect {
            val getProductDetailsQueryParams = ProductDetailsParams.newBuilder()
                .setProductIdList(arrayListOf(productId))
                .setProductType(productType)
                .build()

            purchaseClient.queryProductDetailsAsync(getProductDetailsQueryParams) { billingResult, productDetails ->

                LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669951667) + billingResult + ", productDetails : " + productDetails)
                try {
                    // The result list is turned into text and parsed as a JSON array; only element
                    // 0 is read, and optString gives empty values for missing keys instead of
                    // throwing.
                    val productDetailsJson = productDetails.toString()
                    LogManager.getInstance().pushLog("[getItemInfo] json : " + productDetailsJson)
                    val jsonArray: JSONArray = JSONArray(productDetailsJson)
                    if (jsonArray.length() > 0) {
                        LogManager.getInstance().pushLog("[getItemInfo] jsonArray[0] : " + jsonArray + "[0].toString()")
                        val jsonObject: JSONObject = JSONObject(jsonArray.get(0).toString())

                        val productId: String = jsonObject.optString("productId")
                        val productPrice: String = jsonObject.optString("price")
                        val productName: String = jsonObject.optString("title")
                        val productCurrency: String = jsonObject.optString("priceCurrencyCode")

                        val productInfo = ProductInfo()
                        productInfo.productId = productId
                        productInfo.productPrice = productPrice
                        productInfo.productName = productName
                        productInfo.productCurrency = productCurrency

                        // Caching here makes the next purchaseItem launch its flow for this
                        // product; only id, price and currency are copied into BillingManager, the
                        // name is not.
                        this.productDetails = productInfo

                        BillingManager.getInstance().billingInfo.productInfo.productId = productId
                        BillingManager.getInstance().billingInfo.productInfo.productPrice = productPrice
                        BillingManager.getInstance().billingInfo.productInfo.productCurrency = productCurrency
                        completion.invoke(productInfo)

                        LogManager.getInstance().pushLog("[getItemInfo] productInfo : " + productInfo)
                    } else {
                        completion.invoke(null)
                        LogManager.getInstance().pushLog("[getItemInfo] jsonArray is none.")
                    }
                } catch (e: Exception) {
                    completion.invoke(null)
                    LogManager.getInstance().pushLog("[getItemInfo] productInfo is null.")
                }
            }
        }
    }

    /**
     * Emits 1 once requestServiceConnect calls back, then stays open until collection stops.
     */
    override fun consumeAsync(productId: String): Flow<Int> = channelFlow<Int> {

        requestServiceConnect {
            trySend(1)
        }

        // Keeps the channelFlow open; without it the block would return and the channel close
        // before the asynchronous callback could send.
        awaitClose()
    }.retryWhen { cause, attempt ->
        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842023430) + cause + dc.`ʒˍɒȎ`(-568332809) + attempt)
        // attempt counts from 0, so attempts 0 and 1 retry after 500 ms, and a third exception, or
        // any non-Exception cause, goes on to catch.
        if (cause is Exception && attempt < 2) {
            delay(500)
            true
        } else {
            false
        }
    }.catch {
        // The error is only logged, and the flow then completes without emitting.
        LogManager.getInstance().pushLog(dc.`_͎̒__`(2096934803) + it)
    }

    /**
     * Queries all purchases of productType and lists them; productId is used only in logs and
     * debug payloads.
     */
    override fun restoreItem(productId : String, completion : (List<PurchaseInfo>?) -> Unit) {
        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301763176) + productId)

        requestServiceConnect {
            purchaseClient.queryPurchasesAsync(QueryRequest.newBuilder().setProductType(productType).build()) { billingResult: IapResult, purchaseData: List<PurchaseData>? ->
                if (billingResult.isSuccess && purchaseData != null) {
                    val purchaseInfoList = ArrayList<PurchaseInfo>()
                    LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669954627) + purchaseData)
                    for (item in purchaseData) {
                        val purchaseInfo = PurchaseInfo()
                        purchaseInfo.productId = item.productId
                        purchaseInfo.purchaseToken = item.purchaseToken
                        purchaseInfo.orderId = item.orderId
                        // originalJson is filled only here, not in the PurchaseInfo that the
                        // purchase listener builds.
                        purchaseInfo.originalJson = item.purchaseData
                        LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-568370793) + purchaseInfo)
                        purchaseInfoList.add(purchaseInfo)
                    }
                    LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669955243) + purchaseInfoList)
                    completion.invoke(purchaseInfoList)
                } else {
                    // Each failure ends in completion(null); the branches differ only in their log
                    // line, and all send the same debug payload holding productId and the response
                    // code.
                    if (billingResult.responseCode == 11) {
                        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842066678))
                        completion.invoke(null)

                        sendDebugLog(
                            dc.`_Ɣɓɏ`(-1254112478),
                            JsonObject().apply {
                                addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
                                addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254112478))
                                add(dc.`Ɍ_ǌȓ`(-301044168),
                                    JsonObject().apply {
                                        addProperty(dc.`Ɍ_ǌȓ`(-301447280), productId)
                                    }
                                )
                                add(dc.`ʍȍ͏͔`(-176694167),
                                    JsonObject().apply {
                                        addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
                                    }
                                )
                            }
                        )

                    } else if (billingResult.responseCode == 10) {
                        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301764232))
                        completion.invoke(null)

                        sendDebugLog(
                            dc.`_Ɣɓɏ`(-1254112478),
                            JsonObject().apply {
                                addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
                                addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254112478))
                                add(dc.`Ɍ_ǌȓ`(-301044168),
                                    JsonObject().apply {
                                        addProperty(dc.`Ɍ_ǌȓ`(-301447280), productId)
                                    }
                                )
                                add(dc.`ʍȍ͏͔`(-176694167),
                                    JsonObject().apply {
                                        addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
                                    }
                                )
                            }
                        )

                    } else {
                        LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1254121494) + billingResult + dc.`Ɍ_ǌȓ`(-301792240))
                        completion.invoke(null)

                        sendDebugLog(
                            dc.`_Ɣɓɏ`(-1254112478),
                            JsonObject().apply {
                                addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
                                addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254112478))
                                add(dc.`Ɍ_ǌȓ`(-301044168),
                                    JsonObject().apply {
                                        addProperty(dc.`Ɍ_ǌȓ`(-301447280), productId)
                                    }
                                )
                                add(dc.`ʍȍ͏͔`(-176694167),
                                    JsonObject().apply {
                                        addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
                                    }
                                )
                            }
                        )

                    }
                }
            }
        }
    }

    /**
     * Reports FailedConsume at once without contacting the service.
     */
    override fun consume(productId : String, completion : (Int) -> Unit) {
        completion.invoke(WMSDKBilling.ErrorCodeBilling.FailedConsume.code)
    }
}
