/*
 * Sends the billing server's purchase requests for store payments and for the getWemixPay… and
 * getRestoreWemixPay… flows, each behind a token refresh step. Each public entry point first calls
 * TokenManager.refreshTokenIfNeeded. Its callback goes to a matching file-level on…Result
 * function, which either calls the class's perform… method or passes the refresh failure to the
 * caller's listener. The perform… methods build a URI from ApiEndpoints and a JSON body from their
 * arguments, and for some calls from BillingManager's stored billing info, then call requestApi.
 * The reply goes to a file-level handle… function, which reads the server's status field, hands a
 * payment key, receipt, product or error code to the listener, and for several calls sends a debug
 * log on failure.
 */
package com.valdaria.wmsdk.billing.entity

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valdaria.wmsdk.billing.base.WMSDKBilling.ErrorCodeBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.manager.BillingManager
import com.valdaria.wmsdk.billing.manager.TokenManager
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore.ErrorCodeNetwork
import com.valdaria.wmsdk.core.base.WMSDKCore.ResultCode
import com.valdaria.wmsdk.core.base.WMSDKCore.ServerStatusCode
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.lanririo.dc

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.valdaria.wmsdk.billing.manager.getInstance
import com.valdaria.wmsdk.billing.manager.getApiVersion
import com.valdaria.wmsdk.billing.base.value

/**
 * Holds no instance state of its own: every request reads its inputs from arguments, from
 * BillingManager and CoreManager, or from the ApiEndpoints companion at call time. The same
 * instance is passed as ref to the file-level callbacks.
 */
class BillingPlatformV1 : BillingPlatformBase() {
    /**
     * apiUri 설정
     */
    class ApiEndpoints {
        /**
         * These values are computed once, the first time the companion is used, so apiVersion and
         * store capture BillingManager and CoreManager as they are at that moment. A later store
         * change reaches the URIs only through resetUrlsWithStore.
         */
        companion object {
            val apiVersion = BillingManager.getApiVersion()
            /**
             * Lowercased once at init. For example, a store value of "ABC" becomes "abc".
             */
            var store = CoreManager.getInstance().getStoreType().value.lowercase()

            /**
             * With a hypothetical apiVersion "v1" and store "abc", this is "/pay/v1/abc/keys", and
             * the next two become "/pay/v1/abc/receipts" and "/pay/v1/abc/receipts/unconsumption".
             */
            var apiUriGetPaymentKey = "/pay/" + this.apiVersion + "/" + store + "/keys"
            var apiUriVerifyReceipt = "/pay/" + this.apiVersion + "/" + store + "/receipts"
            /**
             * Only performVerifyReceiptForRestore posts to this path. The other receipt calls
             * build on apiUriVerifyReceipt instead.
             */
            var apiUriVerifyReceiptUnconsumption = "/pay/" + this.apiVersion + "/" + store + "/receipts/unconsumption"

            /**
             * These three paths carry no store segment, so resetUrlsWithStore leaves them
             * unchanged.
             */
            var apiUriGetWemixPayPaymentKey = "/pay/" + this.apiVersion + "/wemixpay/keys"
            var apiUriGetRestoreWemixPayItems = "/pay/" + this.apiVersion + "/wemixpay/restore"
            var apiUriGetWemixPayItemInfo = "/pay/" + this.apiVersion + "/wemixpay/skus"

            var apiUriGetAuthToken = "/api/" + this.apiVersion + "/auth/token"

            /**
             * Rebuilds only the three store-dependent URIs. storeType is inserted exactly as
             * given, with no lowercasing, the store field itself is not updated, and apiVersion
             * keeps its init-time value.
             */
            fun resetUrlsWithStore(storeType: String) {
                apiUriGetPaymentKey = dc.Ɍ_ǌȓ(-301757856) + this.apiVersion + "/" + storeType + dc.ʒˍɒȎ(-568344905)
                apiUriVerifyReceipt = dc.Ɍ_ǌȓ(-301757856) + this.apiVersion + "/" + storeType + dc.`ʍȍ͏͔`(-176633759)
                apiUriVerifyReceiptUnconsumption = dc.Ɍ_ǌȓ(-301757856) + this.apiVersion + "/" + storeType + "/receipts/unconsumption"
            }
        }
    }

    /**
     * 서버에서 결제 키(payment_key)를 받아옵니다.
     *
     * @param uid              : 유저 식별 정보
     * @param productId        : 상품 ID
     * @param language         : 사용자의 언어
     * @param gameInfo         : 게임정보
     * @param refundInfo       : 환불 정보
     * @param listener         : 처리 완료 리스너
     */
    override fun getTransactionId(
        uid: String, productId: String, token: String, language: String,
        developerPayload: String, gameInfo: GameInfo, refundInfo: RefundInfo, listener: (Int, String?) -> Unit
    ) {
        // The refresh runs before any request. Its result decides, in onTransactionIdResult,
        // whether performGetTransactionId runs or the listener gets the refresh error.
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onTransactionIdResult(
                this, uid, productId, token, language,
                developerPayload, gameInfo, refundInfo, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Must stay callable from outside the class because the file-level onTransactionIdResult calls
     * it. Currency and price come from the product info already stored in BillingManager, not from
     * productId, so that stored info must describe the product being bought when this runs.
     */
    fun performGetTransactionId(
        uid: String, productId: String, token: String, language: String,
        developerPayload: String, gameInfo: GameInfo, refundInfo: RefundInfo, listener: (Int, String?) -> Unit
    ) {
        val uri = ApiEndpoints.apiUriGetPaymentKey
        val productInfo = BillingManager.getInstance().getBillingInfo().productInfo

        // item_info pairs the stored product's currency and price with the caller's token.
        val jsonObjectItemInfo = JSONObject().apply {
            put(dc.Ɍ_ǌȓ(-301160776), productInfo.productCurrency)
            put(dc.`_͎̒__`(2096196739), token)
            put("product_price", productInfo.productPrice)
        }

        val gameId = gameInfo.gameId
        val characterId = gameInfo.characterId
        val characterName = gameInfo.characterName
        val serverId = gameInfo.serverId
        val paymentKey = refundInfo.paymentKey
        val refundProductId = refundInfo.productId

        val jsonObjectGameInfo = JSONObject().apply {
            put(dc.Ɍ_ǌȓ(-301760312), gameId)
            put("character_id", characterId)
            put("character_name", characterName)
            // server_id is left out when the id is blank. For example, "" and "   " both omit the
            // key, while "s1" adds it.
            if (serverId.isBlank() == false) {
                put("server_id", serverId)
            }
        }

        // refund_info is always sent, even when the RefundInfo fields are empty, so the server
        // always receives the object.
        val jsonObjectRefundInfo = JSONObject().apply {
            put("payment_key", paymentKey)
            put("product_id", refundProductId)
        }

        // marketing carries the value from CoreManager.getAdjustId() under a single key.
        val jsonObjectMarketing = JSONObject().apply {
            put(dc.`ȍɎˏ̏`(-1669983427), CoreManager.getInstance().getAdjustId())
        }

        // The top-level body nests the four objects built above next to the caller's ids, payload
        // and language.
        val jsonObject = JSONObject().apply {
            put("product_id", productId)
            put("developer_payload", developerPayload)
            put("uid", uid)
            put("lang", language)
            put("item_info", jsonObjectItemInfo)
            put("game_info", jsonObjectGameInfo)
            put("refund_info", jsonObjectRefundInfo)
            put("marketing", jsonObjectMarketing)
        }

        // The serialized body is logged in full, including uid and token.
        val json = jsonObject.toString()
        LogManager.getInstance().pushLog("json : $json")

        // Parsing the text back into a Gson JsonObject throws on malformed text before any request
        // is made. Its toString is what gets handed to Gson below.
        val requestBody = JsonParser.parseString(json).asJsonObject
        LogManager.getInstance().pushLog("jsonObject : $requestBody")

        // Uses the one-argument requestApi callback, so the handler sees only the body and no
        // network result code.
        requestApi(
            uri,
            NetworkManager.HttpMethod.POST,
            Gson().toJson(requestBody.toString()),
            uid
        ) { response: String ->
            handleTransactionIdResponse(listener, response)
        }
    }

    /**
     * 서버에 소비 처리를 요청합니다.
     *
     * @param uid         : 유저 식별 정보
     * @param listener    : 처리 완료 리스너
     */
    override fun consumeFromServer(uid: String, receiptInfo: String, listener: (Int, String?) -> Unit) {
        // The refresh result is routed through onConsumeFromServerResult, which forwards both code
        // and message to the listener on failure.
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onConsumeFromServerResult(
                this, uid, receiptInfo, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Builds the consume request: receiptInfo becomes a path segment under the receipts URI, and
     * the body carries only uid.
     */
    fun performConsumeFromServer(
        uid: String, receiptInfo: String,
        listener: (Int, String?) -> Unit
    ) {
        // receiptInfo is concatenated unencoded, so its characters land in the path as given.
        val uri = ApiEndpoints.apiUriVerifyReceipt + "/" + receiptInfo + dc.ʒˍɒȎ(-568341137)
        LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254156518) + uid + dc.`ȍɎˏ̏`(-1669982779) + receiptInfo)

        val jsonObject = JSONObject().apply {
            put(dc._Ɣɓɏ(-1254134438), uid)
        }
        val json = jsonObject.toString()
        // The reply goes to handleConsumeFromServerResponse, which also receives uid so it can be
        // put into the failure debug log.
        requestApi(
            uri,
            NetworkManager.HttpMethod.POST,
            Gson().toJson(json),
            uid
        ) { response: String ->
            handleConsumeFromServerResponse(listener, uid, response)
        }
    }

    /**
     * 구매 내역의 상세 정보를 서버에서 받아옵니다.
     *
     * @param uid         : 유저 식별 정보
     * @param listener    : 처리 결과를 반환하는 리스너
     */
    override fun getPurchasedInfo(uid: String, orderId: String, listener: (String) -> Unit) {
        // On refresh failure the String-only listener receives resultMessage, the same parameter
        // type that carries JSON text on success.
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onPurchasedInfoResult(
                this, uid, orderId, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Shares its URI prefix and suffix construction with performSetItem. The order id is appended
     * right after the prefix.
     */
    fun performGetPurchasedInfo(uid: String, orderId: String, listener: (String) -> Unit) {
        getHostUrl()
        val apiVersion = BillingManager.getApiVersion()
        val urlFormat = dc.Ɍ_ǌȓ(-301757856) + apiVersion + dc.Ɍ_ǌȓ(-301729024)
        // uid becomes a query parameter. For example, orderId "A1" and uid "u9" give the prefix
        // followed by "A1?uid=u9".
        val uri = "$urlFormat$orderId?uid=$uid"

        // A GET with an empty body. The response text goes to handlePurchasedInfoResponse, which
        // turns it into a single String for the listener.
        requestApi(
            uri,
            NetworkManager.HttpMethod.GET,
            "",
            uid
        ) { response: String ->
            handlePurchasedInfoResponse(listener, response)
        }
    }

    /**
     * 서버에 소비 성공을 통지합니다.
     *
     * @param uid          : 유저 식별 정보
     * @param listener     : 처리 완료 리스너
     */
    override fun notifyConsumeSuccessToServer(
        uid: String, receiptInfo: String,
        listener: (Int, String?) -> Unit
    ) {
        // Same refresh-then-perform pattern. Failure of the refresh skips the notify request
        // entirely.
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onNotifyConsumeSuccessResult(
                this, uid, receiptInfo, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Posts to a receipt-specific path under the receipts URI with a uid-only body, like
     * performConsumeFromServer but with a different path suffix.
     */
    fun performNotifyConsumeSuccessToServer(
        uid: String,
        receiptInfo: String,
        listener: (Int, String?) -> Unit
    ) {
        val uri = ApiEndpoints.apiUriVerifyReceipt + "/" + receiptInfo + dc.`ʍȍ͏͔`(-176636855)

        LogManager.getInstance().pushLog(dc.ʒˍɒȎ(-568341593) + uid + dc.`ȍɎˏ̏`(-1669982779) + receiptInfo)
        val jsonObject = JSONObject().apply {
            put(dc._Ɣɓɏ(-1254134438), uid)
        }
        val json = jsonObject.toString()

        // receiptInfo is also passed to the handler, so it can appear in the debug log's context.
        requestApi(
            uri,
            NetworkManager.HttpMethod.POST,
            Gson().toJson(json), uid
        ) { response: String ->
            handleNotifyConsumeSuccessResponse(
                listener, uid, receiptInfo, response
            )
        }
    }

    /**
     * 소비를 위한 receipt 값을 서버에서 받아옵니다.
     *
     * @param uid         : 유저 식별 정보
     * @param listener    : 처리 완료 리스너
     */
    override fun getReceiptForConsume(uid: String, receiptInfo: String, listener: (Int, String?) -> Unit) {
        // Routes through onReceiptForConsumeResult, which calls performGetReceiptForConsume only
        // when the refresh reports success.
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onReceiptForConsumeResult(
                this, uid, receiptInfo, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * A GET on the receipt path. uid is appended after a suffix rather than sent in a body.
     */
    fun performGetReceiptForConsume(uid: String, receiptInfo: String, listener: (Int, String?) -> Unit) {
        val uri = ApiEndpoints.apiUriVerifyReceipt + "/" + receiptInfo + dc.Ɏɒƌɍ(1588777188) + uid

        // The handler extracts the result's receipt field and passes it to the listener on
        // success.
        requestApi(
            uri,
            NetworkManager.HttpMethod.GET,
            "",
            uid
        ) { response: String ->
            handleReceiptForConsumeResponse(listener, uid, receiptInfo, response)
        }
    }

    /**
     * 서버에 물품 지급을 요청합니다.
     *
     * @param uid         : 유저 식별 정보
     * @param productId   : 상품 ID
     * @param listener    : 처리 결과 요청 리스너
     */
    override fun setItem(uid: String, productId: String, pushToken: String, listener: (Int) -> Unit) {
        // The listener here takes only an Int, so refresh failure reports just the code and drops
        // resultMessage.
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onSetItemResult(
                this, uid, productId, pushToken, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * pushToken is placed into the URI path ahead of "/item/receive", and productId and uid go in
     * the body.
     */
    fun performSetItem(uid: String, productId: String, pushToken: String, listener: (Int) -> Unit) {
        val apiVersion = BillingManager.getApiVersion()
        val urlFormat = dc.Ɍ_ǌȓ(-301757856) + apiVersion + dc.Ɍ_ǌȓ(-301729024)
        // For example, pushToken "t7" gives the shared prefix followed by "t7/item/receive".
        val uri = "$urlFormat$pushToken/item/receive"

        val jsonObject = JSONObject().apply {
            put(dc._Ɣɓɏ(-1254134438), uid)
            put(dc.`_͎̒__`(2096170259), productId)
        }
        val json = jsonObject.toString()
        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842043078) + json)

        // requestBody is only built for the log line that follows. The request itself sends json.
        val requestBody = JsonParser.parseString(json).asJsonObject
        LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176635503) + requestBody)

        // The reply goes to handleSetItemResponse, which reports only a code.
        requestApi(
            uri,
            NetworkManager.HttpMethod.POST,
            Gson().toJson(json),
            uid
        ) { response: String ->
            handleSetItemResponse(listener, response)
        }
    }

    /**
     * 서버에 영수증 검증을 요청합니다.
     *
     * @param uid         : 유저 식별 정보
     * @param listener    : 처리 완료 리스너
     */
    override fun verifyReceipt(uid: String, listener: (Int, String?) -> Unit) {
        // Refresh result goes to onVerifyReceiptResult, which starts performVerifyReceipt only on
        // success.
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onVerifyReceiptResult(
                this, uid, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Every value except uid is read from BillingManager's billing info at call time, so that info
     * must already hold the payment key, receipt, order id and product for this purchase.
     */
    fun performVerifyReceipt(uid: String, listener: (Int, String?) -> Unit) {
        val uri = ApiEndpoints.apiUriVerifyReceipt
        val billingInfo = BillingManager.getInstance().getBillingInfo()
        val paymentKey = billingInfo.paymentKey
        val receipt = billingInfo.receipt
        val orderId = billingInfo.orderId
        val productInfo = billingInfo.productInfo
        val productId: String = productInfo.productId

        LogManager.getInstance().pushLog(dc.Ɏɒƌɍ(1588768356) + paymentKey) // paymentKey 로그 출력

        // The body combines the stored payment key, order id and receipt with uid and the product
        // id.
        val jsonObject = JSONObject().apply {
            put(dc.`_͎̒__`(2096939235), paymentKey)
            put(dc._Ɣɓɏ(-1254134438), uid)
            put(dc.`_͎̒__`(2096170259), productId)
            put(dc.Ɍ_ǌȓ(-301039736), orderId)
            put(dc.`ȍɎˏ̏`(-1669620755), receipt)
        }
        val jsonRequestBody = jsonObject.toString() // JSONObject -> String 으로 변환

        // The reply goes to handleVerifyReceiptResponse, which sends a debug log tagged with uid
        // on any failure.
        requestApi(
            uri,
            NetworkManager.HttpMethod.POST,
            Gson().toJson(jsonRequestBody),
            uid
        ) { response: String ->
            handleVerifyReceiptResponse(listener, uid, response)
        }
    }

    /**
     * Unlike verifyReceipt, this takes the BillingInfo as an argument, so a restore can verify a
     * purchase other than the one stored in BillingManager.
     */
    override fun verifyReceiptForRestore(
        uid: String, billingInfo: BillingInfo,
        listener: (Int, String?) -> Unit
    ) {
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onVerifyReceiptForRestoreResult(
                this, uid, billingInfo, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Posts to the unconsumption URI. The body carries no payment key, only uid, product id, order
     * id and receipt taken from the given billingInfo.
     */
    fun performVerifyReceiptForRestore(
        uid: String, billingInfo: BillingInfo,
        listener: (Int, String?) -> Unit
    ) {
        val uri = ApiEndpoints.apiUriVerifyReceiptUnconsumption
        val receipt = billingInfo.receipt
        val receiptOrderId = billingInfo.orderId
        val productInfo = billingInfo.productInfo
        val productId: String = productInfo.productId

        val jsonObject = JSONObject().apply {
            put(dc._Ɣɓɏ(-1254134438), uid)
            put(dc.`_͎̒__`(2096170259), productId)
            put(dc.Ɍ_ǌȓ(-301039736), receiptOrderId)
            put(dc.`ȍɎˏ̏`(-1669620755), receipt)
        }
        val jsonRequestBody = jsonObject.toString()

        // billingInfo is passed on so that its toString can go into the failure debug log.
        requestApi(
            uri,
            NetworkManager.HttpMethod.POST,
            Gson().toJson(jsonRequestBody),
            uid
        ) { response: String ->
            handleVerifyReceiptForRestoreResponse(listener, uid, billingInfo, response)
        }
    }

    /**
     * The listener receives a ProductInfo only on success. On refresh failure it gets the refresh
     * code and null.
     */
    fun getWemixPayItemInfo(uid: String, productId: String, listener: (Int, ProductInfo?) -> Unit) {
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onWemixPayItemInfoResult(
                this, uid, productId, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Uses the three-argument requestApi callback. The handler therefore sees the network result
     * code and HTTP status as well as the body, and can map transport failures before parsing.
     */
    fun performGetWemixPayItemInfo(uid: String, productId: String, listener: (Int, ProductInfo?) -> Unit) {
        // productId is appended unencoded as the last path segment of the skus URI.
        requestApi(
            ApiEndpoints.apiUriGetWemixPayItemInfo + "/" + productId,
            NetworkManager.HttpMethod.GET,
            "",
            uid
        ) { resultCode: Int, httpStatus: Int, response: String ->
            handleWemixPayItemInfoResponse(
                productId, listener, resultCode, httpStatus, response
            )
        }
    }

    /**
     * On refresh failure the listener receives the refresh code with both payloads null.
     */
    fun getWemixPayTransactionId(
        uid: String,
        token: String,
        developerPayload: String,
        wemixPayPurchaseInfo: WemixPayPurchaseInfo,
        gameInfo: GameInfo,
        listener: (Int, String?, JSONObject?) -> Unit
    ) {
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onWemixPayTransactionIdResult(
                this, uid, token, developerPayload, wemixPayPurchaseInfo, gameInfo, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Builds the single-item payment key request. Currency, price and quantity come from
     * wemixPayPurchaseInfo rather than from BillingManager's stored product info.
     */
    fun performGetWemixPayTransactionId(
        uid: String,
        token: String,
        developerPayload: String,
        wemixPayPurchaseInfo: WemixPayPurchaseInfo,
        gameInfo: GameInfo,
        listener: (Int, String?, JSONObject?) -> Unit
    ) {
        val uri = ApiEndpoints.apiUriGetWemixPayPaymentKey

        val productCurrency = wemixPayPurchaseInfo.productCurrency
        // Same item_info shape as performGetTransactionId, filled from the purchase info argument.
        val jsonObjectItemInfo = JSONObject().apply {
            put(dc.Ɍ_ǌȓ(-301160776), productCurrency)
            put(dc.`_͎̒__`(2096196739), token)
            put("product_price", wemixPayPurchaseInfo.productPrice)
        }

        val gameId = gameInfo.gameId
        val characterId = gameInfo.characterId
        val characterName = gameInfo.characterName
        val serverId = gameInfo.serverId
        val jsonObjectGameInfo = JSONObject().apply {
            put(dc.Ɍ_ǌȓ(-301760312), gameId)
            put("character_id", characterId)
            put("character_name", characterName)
            // Blank server ids are omitted here too.
            if (serverId.isBlank() == false) {
                put("server_id", serverId)
            }
        }

        val jsonObjectMarketing = JSONObject().apply {
            put(dc.`ȍɎˏ̏`(-1669983427), CoreManager.getInstance().getAdjustId())
        }

        // The language is read from CoreManager here, whereas getTransactionId takes it as a
        // parameter. The body also includes a quantity key taken from productQuantity.
        val jsonObject = JSONObject().apply {
            put(dc.`_͎̒__`(2096170259), wemixPayPurchaseInfo.productId)
            put(dc.`ȍɎˏ̏`(-1669983283), wemixPayPurchaseInfo.productQuantity)
            put("developer_payload", developerPayload)
            put("uid", uid)
            put("lang", CoreManager.getInstance().getLanguage())
            put("item_info", jsonObjectItemInfo)
            put("game_info", jsonObjectGameInfo)
            put("marketing", jsonObjectMarketing)
        }

        // The body text is sent as is, without the Gson step the store requests use.
        val body = jsonObject.toString()
        LogManager.getInstance().pushLog("body : $body")

        // The handler receives the network code and HTTP status, so transport errors are turned
        // into ErrorCodeBilling.NetworkError there.
        requestApi(
            uri,
            NetworkManager.HttpMethod.POST,
            body,
            uid
        ) { resultCode: Int, httpStatus: Int, response: String ->
            handleWemixPayTransactionIdResponse(
                listener, resultCode, httpStatus, response
            )
        }
    }

    /**
     * Same refresh routing as getWemixPayTransactionId, but carrying an array of purchases.
     */
    fun getWemixPayGroupTransactionId(
        uid: String,
        token: String,
        developerPayload: String,
        wemixPayPurchaseInfo: Array<WemixPayPurchaseInfo>,
        gameInfo: GameInfo,
        listener: (Int, String?, JSONObject?) -> Unit
    ) {
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onWemixPayGroupTransactionIdResult(
                this, uid, token, developerPayload, wemixPayPurchaseInfo, gameInfo, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * Builds one request for several items. A suffix is added to the payment key URI, and every
     * item is listed in one array that shares the game and marketing objects.
     */
    fun performGetWemixPayGroupTransactionId(
        uid: String,
        token: String,
        developerPayload: String,
        wemixPayPurchaseInfo: Array<WemixPayPurchaseInfo>,
        gameInfo: GameInfo,
        listener: (Int, String?, JSONObject?) -> Unit
    ) {
        val uri = ApiEndpoints.apiUriGetWemixPayPaymentKey + dc.`_͎̒__`(2096925323)
        val gameId = gameInfo.gameId
        val characterId = gameInfo.characterId
        val characterName = gameInfo.characterName
        val serverId = gameInfo.serverId
        val gameInfoJson = JSONObject().apply {
            put(dc.Ɍ_ǌȓ(-301760312), gameId)
            put(dc.Ɏɒƌɍ(1588767284), characterId)
            put("character_name", characterName)
            if (serverId.isBlank() == false) {
                put(dc.`_͎̒__`(2096925259), serverId)
            }
        }

        val marketingJson = JSONObject().apply {
            put("adjust_id", CoreManager.getInstance().getAdjustId())
        }

        // Each item copies the same token. An empty input array sends an empty item list, and no
        // check here rejects that.
        val itemsJsonArray = JSONArray()
        wemixPayPurchaseInfo.forEach {
            val itemJson = JSONObject().apply {
                put(dc.`_͎̒__`(2096170259), it.productId)
                put(dc.`_͎̒__`(2096941099), it.productPrice)
                put(dc.`ȍɎˏ̏`(-1669983283), it.productQuantity)
                put(dc.Ɍ_ǌȓ(-301160776), it.productCurrency)
                put(dc.`_͎̒__`(2096196739), token)
            }
            itemsJsonArray.put(itemJson)
        }

        // The top-level keys are all built from values returned by dc calls, apart from the nested
        // objects and uid.
        val body = JSONObject().apply {
            put(dc.`_͎̒__`(2096941379), developerPayload)
            put(dc._Ɣɓɏ(-1254134438), uid)
            put(dc._Ɣɓɏ(-1254202550), CoreManager.getInstance().getLanguage())
            put(dc._Ɣɓɏ(-1254158254), itemsJsonArray)
            put(dc.`_͎̒__`(2096925531), gameInfoJson)
            put(dc.`ȍɎˏ̏`(-1669983939), marketingJson)
        }.toString()

        LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254157446) + body)

        // The reply goes to onWemixPayGroupTransactionIdResponse, which parses it the same way as
        // the single-item handler.
        requestApi(
            uri,
            NetworkManager.HttpMethod.POST,
            body,
            uid
        ) { resultCode: Int, httpStatus: Int, response: String ->
            onWemixPayGroupTransactionIdResponse(
                listener, resultCode, httpStatus, response
            )
        }
    }

    fun getRestoreWemixPayItems(uid: String, listener: (Int, Array<String>?) -> Unit) {
        TokenManager.getInstance().refreshTokenIfNeeded { resultCode, resultMessage ->
            onRestoreWemixPayItemsResult(
                this, uid, listener, resultCode, resultMessage
            )
        }
    }

    /**
     * A GET with uid appended to the restore URI. The handler returns the server's payment key
     * list.
     */
    fun performGetRestoreWemixPayItems(uid: String, listener: (Int, Array<String>?) -> Unit) {
        requestApi(
            ApiEndpoints.apiUriGetRestoreWemixPayItems + dc.Ɏɒƌɍ(1588777188) + uid,
            NetworkManager.HttpMethod.GET,
            "",
            uid
        ) { resultCode: Int, httpStatus: Int, response: String ->
            handleRestoreWemixPayItemsResponse(listener, resultCode, httpStatus, response)
        }
    }
}
/**
 * Turns the consume reply into a listener call: status 1 yields the result's payment_key, anything
 * else yields the error's errorCode. For example, {"status":0,"error":{"errorCode":5}} calls
 * listener(5, null). A missing status reads as 0 and takes the failure branch, so a reply without
 * an error object throws and is reported as InvalidResponseData.
 */
private fun handleConsumeFromServerResponse(listener: (Int, String?) -> Unit, uid: String, response: String) {
    // The key names and tag are built once so that both failure paths send debug logs with the
    // same structure.
    val keyResponse = dc.`_͎̒__`(2096549067)
    val keyUid = dc.Ɍ_ǌȓ(-301447280)
    val keyContext = dc.Ɍ_ǌȓ(-301044168)
    val keyLogType = dc._Ɣɓɏ(-1254808934)
    val tag = dc.Ɍ_ǌȓ(-301752736)
    val keyTag = dc.Ɏɒƌɍ(1589505852)
    val logType = dc.`_͎̒__`(2096949387)
    LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842038014) + response)
    try {
        // The response text is parsed again for each access. Each parse can throw and land in the
        // catch block.
        if (JSONObject(response).optInt("status") == 1) {
            val paymentKey = JSONObject(response).getJSONObject("result").optString("payment_key")
            listener.invoke(ResultCode.Success.ordinal, paymentKey)
        } else {
            val error: JSONObject = JSONObject(response).getJSONObject("error")
            val errorCode = error.optInt("errorCode")
            LogManager.getInstance().pushLog("[onFailed] errorCode : $errorCode")
            // The listener is told before the debug log is sent, so a slow or failing log send
            // does not delay the caller.
            listener.invoke(errorCode, null)

            // The debug log nests uid under a context key and attaches the raw response text.
            val debugLog = JsonObject().apply {
                addProperty(keyTag, tag)
                addProperty(keyLogType, logType)
                add(keyContext, JsonObject().apply {
                    addProperty(keyUid, uid)
                })
                addProperty(keyResponse, response)
            }
            // Debug logs are sent only on failures. A success sends nothing.
            sendDebugLog(logType, debugLog)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        // A malformed or incomplete reply reports InvalidResponseData, and its debug log carries
        // the exception message instead of the response.
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)

        val debugLog = JsonObject().apply {
            addProperty(keyTag, tag)
            addProperty(keyLogType, logType)
            add(keyContext, JsonObject().apply {
                addProperty(keyUid, uid)
            })
            addProperty(keyResponse, e.message)
        }
        sendDebugLog(logType, debugLog)
    }
}
/**
 * Reports everything as a single String. On success the listener gets the result object's JSON
 * text, on a server error it gets the error object's JSON text, and on any parse failure it gets
 * "". Callers must inspect the text to tell these cases apart.
 */
private fun handlePurchasedInfoResponse(listener: (String) -> Unit, response: String) {
    LogManager.getInstance().pushLog(dc.Ɍ_ǌȓ(-301735816) + response)
    // Status is parsed first and separately, so non-JSON input returns early with "" before either
    // branch runs.
    val type = try {
        JSONObject(response).optInt("status")
    } catch (e: JSONException) {
        e.printStackTrace()
        listener.invoke("")
        return
    }

    try {
        if (type == 1) {
            val result = JSONObject(response).getJSONObject("result")
            result.optString("product_id")
            listener.invoke(result.toString())
        } else {
            // A non-1 status without an error object throws here and reaches the catch below,
            // which also yields "".
            val error = JSONObject(response).getJSONObject("error")
            val errorCode = error.optInt("errorCode")
            LogManager.getInstance().pushLog("[getPurhcasedInfo] errorCode : $errorCode")
            listener.invoke(error.toString())
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        listener.invoke("")
    }
}
/**
 * Returns the receipt to use for consumption. Status 1 gives the result's receipt field with the
 * success code, other statuses give errorCode and null, and parse failures give
 * InvalidResponseData. Both failure paths send a debug log whose context includes uid and
 * receiptInfo.
 */
private fun handleReceiptForConsumeResponse(
    listener: (Int, String?) -> Unit,
    uid: String,
    receiptInfo: String,
    response: String
) {
    val keyResponse = dc.`_͎̒__`(2096549067)
    val keyReceiptInfo = dc.Ɏɒƌɍ(1588766940)
    val keyUid = dc.Ɍ_ǌȓ(-301447280)
    val keyContext = dc.Ɍ_ǌȓ(-301044168)
    val keyLogType = dc._Ɣɓɏ(-1254808934)
    val tag = dc.Ɍ_ǌȓ(-301752736)
    val keyTag = dc.Ɏɒƌɍ(1589505852)
    val logType = dc.ʒˍɒȎ(-568339449)
    LogManager.getInstance().pushLog(dc.Ɍ_ǌȓ(-301735464) + response)
    try {
        val type = JSONObject(response).optInt("status")
        if (type == 1) {
            val result = JSONObject(response).getJSONObject("result")
            // optString returns "" when receipt is absent, so a success with no receipt still
            // reports success with an empty string.
            val receipt = result.optString("receipt")
            listener.invoke(ResultCode.Success.ordinal, receipt)
        } else {
            val error: JSONObject = JSONObject(response).getJSONObject("error")
            val errorCode = error.optInt("errorCode")
            LogManager.getInstance()
                .pushLog("[getReceiptForConsume] [onFailed] errorCode : $errorCode") // "[getReceiptForConsume] [onFailed] errorCode" 로그 출력
            // As in the consume handler, the listener is called before the debug log is built and
            // sent.
            listener.invoke(errorCode, null)

            val debugLog = JsonObject().apply {
                addProperty(keyTag, tag)
                addProperty(keyLogType, logType)
                add(keyContext, JsonObject().apply {
                    addProperty(keyUid, uid)
                    addProperty(keyReceiptInfo, receiptInfo)
                })
                addProperty(keyResponse, response)
            }
            sendDebugLog(logType, debugLog)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        // The catch reports the parse failure first, then logs the exception message together with
        // the request context.
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)

        val debugLog = JsonObject().apply {
            addProperty(keyTag, tag)
            addProperty(keyLogType, logType)
            add(keyContext, JsonObject().apply {
                addProperty(keyUid, uid)
                addProperty(keyReceiptInfo, receiptInfo)
            })
            addProperty(keyResponse, e.message)
        }
        sendDebugLog(logType, debugLog)
    }
}
/**
 * Maps the restore reply to a code and payment key list. Only a network success is parsed. The
 * four named network failures collapse into ErrorCodeBilling.NetworkError, and any other code is
 * passed through unchanged.
 */
private fun handleRestoreWemixPayItemsResponse(
    listener: (Int, Array<String>?) -> Unit,
    resultCode: Int,
    httpStatus: Int,
    body: String
) {
    // Used only as the prefix for exception log lines in the catch blocks.
    val processName = dc.Ɍ_ǌȓ(-301735224)

    LogManager.getInstance().pushLog(dc.Ɍ_ǌȓ(-301735032) + resultCode + dc.`ˑȑ̑Ǝ`(1841928646) + httpStatus + dc.ʒˍɒȎ(-568422977) + body)

    try {
        // Branches on requestApi's resultCode before touching body, so a transport failure never
        // attempts to parse a possibly empty body.
        when (resultCode) {
            ResultCode.Success.code -> {
                // 서버 API 응답 데이터 파싱 (목록 형태)
                val jsonObject = JSONObject(body)
                val status = jsonObject.optInt("status")

                // The server status is compared with ServerStatusCode.StatusSuccess.code, not with
                // the literal used by the store handlers.
                if (status == ServerStatusCode.StatusSuccess.code) {
                    // 응답 성공
                    val result = jsonObject.getJSONObject("result")
                    // A missing or non-array payment_keys yields null, so the listener can get the
                    // success code with a null array. An empty JSON array gives an empty Array.
                    val paymentKeysArray = result.optJSONArray("payment_keys")

                    val paymentKeys = if (paymentKeysArray != null) {
                        Array(paymentKeysArray.length()) { index ->
                            paymentKeysArray.optString(index)
                        }
                    } else {
                        null
                    }

                    // Logs "[]" when the array is absent, although the listener receives null in
                    // that case.
                    LogManager.getInstance().pushLog("[getRestoreWemixPayItems][onSuccess] paymentKeys : ${paymentKeysArray?.toString() ?: "[]"}") // paymentKeys 로그 출력
                    listener.invoke(ResultCode.Success.code, paymentKeys)
                } else {
                    // 실패
                    val error = jsonObject.getJSONObject("error")
                    // Defaults to -1 when errorCode is missing, so a bare error object still
                    // reports a failure code.
                    val errorCode = error.optInt("errorCode", -1)
                    val errorType = error.optString("errorType", "")
                    LogManager.getInstance().pushLog("[getRestoreWemixPayItems][onFailed] errorCode : $errorCode, errorType: $errorType") // "[getRestoreWemixPayItems][onFailed] errorCode" 로그 출력

                    listener.invoke(errorCode, null)
                }
            }
            // An HTTP status failure is the only branch that logs httpStatus. The caller sees only
            // NetworkError, not the status.
            ErrorCodeNetwork.NetworkHttpStatusError.code -> {
                LogManager.getInstance().pushLog("[getRestoreWemixPayItems][onFailed] httpStatus : $httpStatus") // "[getRestoreWemixPayItems][onFailed] httpStatus" 로그 출력

                listener.invoke(ErrorCodeBilling.NetworkError.code, null)
            }
            ErrorCodeNetwork.NetworkSecureConnectionError.code -> {
                LogManager.getInstance().pushLog("[getRestoreWemixPayItems][onFailed] resultCode : $resultCode") // "[getRestoreWemixPayItems][onFailed] resultCode" 로그 출력

                listener.invoke(ErrorCodeBilling.NetworkError.code, null)
            }
            ErrorCodeNetwork.NetworkTimeoutError.code -> {
                LogManager.getInstance().pushLog("[getRestoreWemixPayItems][onFailed] resultCode : $resultCode") // "[getRestoreWemixPayItems][onFailed] resultCode" 로그 출력

                listener.invoke(ErrorCodeBilling.NetworkError.code, null)
            }
            ErrorCodeNetwork.NetworkError.code -> {
                LogManager.getInstance().pushLog("[getRestoreWemixPayItems][onFailed] resultCode : $resultCode") // "[getRestoreWemixPayItems][onFailed] resultCode" 로그 출력

                listener.invoke(ErrorCodeBilling.NetworkError.code, null)
            }
            else -> {
                // Unrecognised result codes are forwarded as is, so the listener can receive a
                // core network code rather than a billing one.
                LogManager.getInstance().pushLog("[getRestoreWemixPayItems][onFailed] resultCode : $resultCode") // "[getRestoreWemixPayItems][onFailed] resultCode" 로그 출력

                listener.invoke(resultCode, null)
            }
        }
    } catch (e: JSONException) {
        // JSONException is caught before the general Exception. Both paths log and report
        // InvalidResponseData the same way.
        e.printStackTrace()
        LogManager.getInstance().pushLog(processName + e)
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)
    } catch (e: Exception) {
        e.printStackTrace()
        LogManager.getInstance().pushLog(processName + e)
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)
    }
}
/**
 * Bridges the token refresh to performGetTransactionId. Only a refresh code equal to
 * ResultCode.Success.code starts the request. Any other code goes straight to the listener with
 * the refresh message, so the listener may get a String message where a payment key is expected.
 */
private fun onTransactionIdResult(
    ref: BillingPlatformV1,
    uid: String, productId: String, token: String, language: String, developerPayload: String,
    gameInfo: GameInfo, refundInfo: RefundInfo, listener: (Int, String?) -> Unit, resultCode: Int, resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669956563) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performGetTransactionId(uid, productId, token, language, developerPayload, gameInfo, refundInfo, listener)
    } else {
        listener.invoke(resultCode, resultMessage)
    }
}
/**
 * Parses the payment key reply without a debug log. Status 1 gives the result's payment_key with
 * the success code, other statuses give errorCode and null, and malformed JSON gives
 * InvalidResponseData.
 */
private fun handleTransactionIdResponse(listener: (Int, String?) -> Unit, response: String) {
    try {
        val type = JSONObject(response).optInt("status")
        if (type == 1) {
            val result = JSONObject(response).getJSONObject("result")
            // An absent payment_key becomes "", which still reaches the listener with the success
            // code.
            val paymentKey = result.optString("payment_key")
            LogManager.getInstance().pushLog("[onSuccess] paymentKey: $paymentKey")
            listener.invoke(ResultCode.Success.code, paymentKey)
        } else {
            val error = JSONObject(response).getJSONObject("error")
            // optInt returns 0 when errorCode is missing, so a failure can arrive as code 0.
            val errorCode = error.optInt("errorCode")
            LogManager.getInstance().pushLog("[onFailed] errorCode : $errorCode")
            listener.invoke(errorCode, null)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842036438) + e)
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)
    }
}
/**
 * Builds a ProductInfo from the skus reply. The id comes from the request argument, and name,
 * price and currency come from the result. getString and getDouble throw on missing keys, which
 * the catch turns into InvalidResponseData.
 */
private fun handleWemixPayItemInfoResponse(
    productId: String,
    listener: (Int, ProductInfo?) -> Unit,
    resultCode: Int,
    httpStatus: Int,
    body: String
) {
    LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842033382) + resultCode + dc.`ˑȑ̑Ǝ`(1841928646) + httpStatus + dc.ʒˍɒȎ(-568422977) + body)
    try {
        if (resultCode == ResultCode.Success.code) { // 서버 API 응답 데이터 파싱
            val jsonObject = JSONObject(body)
            val status = jsonObject.optInt("status")

            if (status == ServerStatusCode.StatusSuccess.code) { // 응답 성공
                val result = jsonObject.getJSONObject("result")
                val productInfo = ProductInfo()
                productInfo.productId = productId
                productInfo.productName = result.getString("name")
                // The price is stored as the text of a Double. For example, a JSON price of 1200
                // becomes "1200.0" and 9.99 stays "9.99".
                productInfo.productPrice = "" + result.getDouble("price")
                productInfo.productCurrency = result.getString("currency")

                LogManager.getInstance().pushLog("[getWemixPayItemInfo][onSuccess] productInfo : $productInfo")
                listener.invoke(ResultCode.Success.code, productInfo)
            } else { // 실패
                val error = jsonObject.getJSONObject("error")

                // Missing errorCode defaults to -1 and missing errorType to "". Only the code
                // reaches the listener.
                val errorCode = error.optInt("errorCode", -1)
                val errorType = error.optString("errorType", "")
                LogManager.getInstance().pushLog("[getWemixPayItemInfo][onFailed] errorCode : $errorCode, errorType: $errorType")
                listener.invoke(errorCode, null)
            }
        } else if (resultCode == ErrorCodeNetwork.NetworkHttpStatusError.code) {
            LogManager.getInstance().pushLog("[getWemixPayItemInfo][onFailed] httpStatus : $httpStatus")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkSecureConnectionError.code) {
            LogManager.getInstance().pushLog("[getWemixPayItemInfo][onFailed] resultCode : $resultCode")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkTimeoutError.code) {
            LogManager.getInstance().pushLog("[getWemixPayItemInfo][onFailed] resultCode : $resultCode")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkError.code) {
            LogManager.getInstance().pushLog("[getWemixPayItemInfo][onFailed] resultCode : $resultCode")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null)
        } else {
            LogManager.getInstance().pushLog("[getWemixPayItemInfo][onFailed] resultCode : $resultCode")

            listener.invoke(resultCode, null)
        }
    } catch (e: Exception) {
        // Catches Exception, not only JSONException, so a failure inside the listener call within
        // the try is also reported as InvalidResponseData.
        e.printStackTrace()
        LogManager.getInstance().pushLog("[getWemixPayItemInfo] exception : $e")
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)
    }
}
/**
 * On refresh success it hands every original argument to performGetWemixPayTransactionId.
 * Otherwise it reports the refresh code with both payloads null and drops resultMessage.
 */
private fun onWemixPayTransactionIdResult(
    ref: BillingPlatformV1,
    uid: String,
    token: String,
    developerPayload: String,
    wemixPayPurchaseInfo: WemixPayPurchaseInfo,
    gameInfo: GameInfo,
    listener: (Int, String?, JSONObject?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176628895) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performGetWemixPayTransactionId(
            uid, token, developerPayload, wemixPayPurchaseInfo, gameInfo, listener
        )
    } else {
        listener.invoke(resultCode, null, null)
    }
}
/**
 * Returns the payment key and the key-info object for a single-item purchase. Network success with
 * server success gives both, server failure gives errorCode, transport failures give NetworkError,
 * and parse errors give InvalidResponseData, always with null payloads on failure.
 */
private fun handleWemixPayTransactionIdResponse(
    listener: (Int, String?, JSONObject?) -> Unit,
    resultCode: Int,
    httpStatus: Int,
    body: String
) {
    val processName = dc.`ˑȑ̑Ǝ`(1842033094)

    LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254160790) + resultCode + dc.`ˑȑ̑Ǝ`(1841928646) + httpStatus + dc.ʒˍɒȎ(-568422977) + body)
    try {
        if (resultCode == ResultCode.Success.code) { // 서버 API 응답 데이터 파싱
            val jsonObject = JSONObject(body)
            val status = jsonObject.optInt("status")

            if (status == ServerStatusCode.StatusSuccess.code) { // 응답 성공
                val result = jsonObject.getJSONObject("result")
                val paymentKey = result.optString("payment_key")
                // optJSONObject returns null when the key is missing or not an object, so success
                // can carry a null key-info object.
                val wemixPayKeyInfo = result.optJSONObject("wemixpay_key_info")

                LogManager.getInstance().pushLog("[getWemixPayTransactionId][onSuccess] paymentKey: $paymentKey, wemixPayInfo: $wemixPayKeyInfo")
                // The listener receives the JSONObject itself, not a copy made here.
                listener.invoke(ResultCode.Success.code, paymentKey, wemixPayKeyInfo)
            } else { // 실패
                val error = jsonObject.getJSONObject("error")
                val errorCode = error.optInt("errorCode", -1)
                val errorType = error.optString("errorType", "")
                LogManager.getInstance().pushLog("[getWemixPayTransactionId][onFailed] errorCode : $errorCode, errorType: $errorType")

                // On a server failure both payloads are null, even if the result object was
                // present.
                listener.invoke(errorCode, null, null)
            }
        } else if (resultCode == ErrorCodeNetwork.NetworkHttpStatusError.code) {
            LogManager.getInstance().pushLog("[getWemixPayTransactionId][onFailed] httpStatus : $httpStatus")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkSecureConnectionError.code) {
            LogManager.getInstance().pushLog("[getWemixPayTransactionId][onFailed] resultCode : $resultCode")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkTimeoutError.code) {
            LogManager.getInstance().pushLog("[getWemixPayTransactionId][onFailed] resultCode : $resultCode")
            listener.invoke(ErrorCodeBilling.NetworkError.code, null, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkError.code) {
            LogManager.getInstance().pushLog("[getWemixPayTransactionId][onFailed] resultCode : $resultCode")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null, null)
        } else {
            LogManager.getInstance().pushLog("[getWemixPayTransactionId][onFailed] resultCode : $resultCode")
            listener.invoke(resultCode, null, null)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        LogManager.getInstance().pushLog(processName + e)

        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null, null)
    } catch (e: Exception) {
        // Any non-JSON exception, including one thrown from the listener in the try block, ends
        // here and is reported as InvalidResponseData.
        e.printStackTrace()
        LogManager.getInstance().pushLog(processName + e)
        listener.invoke(
            ErrorCodeBilling.InvalidResponseData.code, null, null
        )
    }
}
/**
 * Same bridge as onWemixPayTransactionIdResult, but for the array form. Only a refresh success
 * starts performGetWemixPayGroupTransactionId.
 */
private fun onWemixPayGroupTransactionIdResult(
    ref: BillingPlatformV1,
    uid: String,
    token: String,
    developerPayload: String,
    wemixPayPurchaseInfo: Array<WemixPayPurchaseInfo>,
    gameInfo: GameInfo,
    listener: (Int, String?, JSONObject?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176629775) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performGetWemixPayGroupTransactionId(
            uid, token, developerPayload, wemixPayPurchaseInfo, gameInfo, listener
        )
    } else {
        listener.invoke(resultCode, null, null)
    }
}
/**
 * Parses the group reply exactly like handleWemixPayTransactionIdResponse: one payment key and one
 * key-info object for the whole group, with the same network code mapping.
 */
private fun onWemixPayGroupTransactionIdResponse(
    listener: (Int, String?, JSONObject?) -> Unit,
    resultCode: Int,
    httpStatus: Int,
    body: String
) {
    val processName = dc.`ʍȍ͏͔`(-176642871)
    LogManager.getInstance().pushLog(dc.Ɏɒƌɍ(1588776108) + resultCode + dc.`ˑȑ̑Ǝ`(1841928646) + httpStatus + dc.ʒˍɒȎ(-568422977) + body)
    try {
        if (resultCode == ResultCode.Success.code) { // 서버 API 응답 데이터 파싱
            val jsonObject = JSONObject(body)
            val status = jsonObject.optInt("status")

            if (status == ServerStatusCode.StatusSuccess.code) { // 응답 성공
                val result = jsonObject.getJSONObject("result")
                val paymentKey = result.optString("payment_key")
                // Even for several items the result is read as one payment key and one key-info
                // object.
                val wemixPayKeyInfo = result.optJSONObject("wemixpay_key_info")

                LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onSuccess] paymentKey: $paymentKey, wemixPayInfo: $wemixPayKeyInfo")
                listener.invoke(ResultCode.Success.code, paymentKey, wemixPayKeyInfo)
            } else { // 실패
                val error = jsonObject.getJSONObject("error")
                val errorCode = error.optInt("errorCode", -1)
                val errorType = error.optString("errorType", "")
                LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onFailed] errorCode : $errorCode, errorType: $errorType")

                // Missing errorCode yields -1 through the default, so the caller always gets a
                // non-success code here.
                listener.invoke(errorCode, null, null)
            }
        } else if (resultCode == ErrorCodeNetwork.NetworkHttpStatusError.code) {
            LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onFailed] httpStatus : $httpStatus")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkSecureConnectionError.code) {
            LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onFailed] resultCode : $resultCode")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkTimeoutError.code) {
            LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onFailed] resultCode : $resultCode")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null, null)
        } else if (resultCode == ErrorCodeNetwork.NetworkError.code) {
            LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onFailed] resultCode : $resultCode")

            listener.invoke(ErrorCodeBilling.NetworkError.code, null, null)
        } else {
            LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onFailed] resultCode : $resultCode")
            listener.invoke(resultCode, null, null)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        LogManager.getInstance().pushLog(processName + e)
        listener.invoke(
            ErrorCodeBilling.InvalidResponseData.code, null, null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        LogManager.getInstance().pushLog(processName + e)
        listener.invoke(
            ErrorCodeBilling.InvalidResponseData.code, null, null
        )
    }
}
/**
 * Starts performConsumeFromServer only when the refresh succeeds. Otherwise the listener gets the
 * refresh code and message, and no consume request is made.
 */
private fun onConsumeFromServerResult(
    ref: BillingPlatformV1,
    uid: String,
    receiptInfo: String,
    listener: (Int, String?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254135870) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performConsumeFromServer(uid, receiptInfo, listener)
    } else {
        listener.invoke(resultCode, resultMessage)
    }
}
/**
 * On refresh failure the listener receives only resultMessage, so the caller cannot tell it from
 * an error JSON string except by its content.
 */
private fun onPurchasedInfoResult(
    ref: BillingPlatformV1,
    uid: String,
    orderId: String,
    listener: (String) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.Ɍ_ǌȓ(-301757272) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performGetPurchasedInfo(uid, orderId, listener)
    } else {
        listener.invoke(resultMessage)
    }
}
/**
 * Gates performGetReceiptForConsume on the refresh result. A failure forwards the code and message
 * unchanged.
 */
private fun onReceiptForConsumeResult(
    ref: BillingPlatformV1,
    uid: String,
    receiptInfo: String,
    listener: (Int, String?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842042174) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performGetReceiptForConsume(uid, receiptInfo, listener)
    } else {
        listener.invoke(resultCode, resultMessage)
    }
}
/**
 * Starts the restore list request only after a successful refresh. Otherwise the listener receives
 * the refresh code with a null array.
 */
private fun onRestoreWemixPayItemsResult(
    ref: BillingPlatformV1,
    uid: String,
    listener: (Int, Array<String>?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.Ɏɒƌɍ(1588771804) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performGetRestoreWemixPayItems(uid, listener)
    } else {
        listener.invoke(resultCode, null)
    }
}
/**
 * Gates performGetWemixPayItemInfo on the refresh result. A failure gives the refresh code and a
 * null product.
 */
private fun onWemixPayItemInfoResult(
    ref: BillingPlatformV1,
    uid: String,
    productId: String,
    listener: (Int, ProductInfo?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.Ɏɒƌɍ(1588771908) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performGetWemixPayItemInfo(uid, productId, listener)
    } else {
        listener.invoke(resultCode, null)
    }
}
/**
 * Starts performNotifyConsumeSuccessToServer only on refresh success. Otherwise it forwards the
 * refresh code and message.
 */
private fun onNotifyConsumeSuccessResult(
    ref: BillingPlatformV1,
    uid: String,
    receiptInfo: String,
    listener: (Int, String?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254132062) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performNotifyConsumeSuccessToServer(uid, receiptInfo, listener)
    } else {
        listener.invoke(resultCode, resultMessage)
    }
}
/**
 * Handles the notify reply. Status 1 reports the result's payment_key. Any other status first
 * sends a debug log with uid, receiptInfo and the raw response, then reads errorCode.
 */
private fun handleNotifyConsumeSuccessResponse(
    listener: (Int, String?) -> Unit,
    uid: String,
    receiptInfo: String,
    response: String
) {
    val keyResponse = dc.`_͎̒__`(2096549067)
    val keyReceiptInfo = dc.Ɏɒƌɍ(1588766940)
    val keyUid = dc.Ɍ_ǌȓ(-301447280)
    val keyContext = dc.Ɍ_ǌȓ(-301044168)
    val keyLogType = dc._Ɣɓɏ(-1254808934)
    val tag = dc.Ɍ_ǌȓ(-301752736)
    val keyTag = dc.Ɏɒƌɍ(1589505852)
    val logType = dc.`_͎̒__`(2096929363)
    LogManager.getInstance().pushLog(dc._Ɣɓɏ(-1254162254) + response)

    try {
        val type = JSONObject(response).optInt("status")
        if (type == 1) {
            val result = JSONObject(response).getJSONObject("result")
            val paymentKey = result.optString("payment_key")
            listener.invoke(ResultCode.Success.ordinal, paymentKey)
        } else {
            // Because the debug log is sent before the error object is read, a failure reply
            // without an error object produces two debug logs: this one and the one from the catch
            // block.
            val debugLog = JsonObject().apply {
                addProperty(keyTag, tag)
                addProperty(keyLogType, logType)
                add(keyContext, JsonObject().apply {
                    addProperty(keyUid, uid)
                    addProperty(keyReceiptInfo, receiptInfo)
                })
                addProperty(keyResponse, response)
            }
            sendDebugLog(logType, debugLog)

            // Missing error throws JSONException here, after the debug log, and the catch reports
            // InvalidResponseData.
            val error = JSONObject(response).getJSONObject("error")
            val errorCode = error.optInt("errorCode")
            LogManager.getInstance().pushLog("[onFailed] errorCode : $errorCode")
            listener.invoke(errorCode, null)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        // The catch sends its own debug log with the exception message in place of the response.
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)

        val debugLog = JsonObject().apply {
            addProperty(keyTag, tag)
            addProperty(keyLogType, logType)
            add(keyContext, JsonObject().apply {
                addProperty(keyUid, uid)
                addProperty(keyReceiptInfo, receiptInfo)
            })
            addProperty(keyResponse, e.message)
        }
        sendDebugLog(logType, debugLog)
    }
}
/**
 * Only a refresh success reaches performSetItem. Otherwise the Int-only listener gets the refresh
 * code.
 */
private fun onSetItemResult(
    ref: BillingPlatformV1,
    uid: String,
    productId: String,
    pushToken: String,
    listener: (Int) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.`_͎̒__`(2096923659) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performSetItem(uid, productId, pushToken, listener)
    } else {
        listener.invoke(resultCode)
    }
}
/**
 * Reduces the item delivery reply to a code: success when status is 1, the error's errorCode
 * otherwise, and InvalidResponseData on malformed JSON. The result fields are read but not passed
 * on.
 */
private fun handleSetItemResponse(listener: (Int) -> Unit, response: String) {
    LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176640999) + response)
    try {
        val type = JSONObject(response).optInt("status")
        if (type == 1) {
            val result = JSONObject(response).getJSONObject("result")
            result.optString("payment_key")
            result.optString("product_id")
            listener.invoke(ResultCode.Success.ordinal)
        } else {
            // A non-1 status with no error object throws and ends in the catch, so the caller sees
            // InvalidResponseData rather than a server code.
            val error = JSONObject(response).getJSONObject("error")
            val errorCode = error.optInt("errorCode")
            LogManager.getInstance().pushLog("[setItem] errorCode : $errorCode")
            listener.invoke(errorCode)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code)
    }
}
/**
 * Gates performVerifyReceipt on the refresh result. On failure the code and message go to the
 * listener and no verification request is sent.
 */
private fun onVerifyReceiptResult(
    ref: BillingPlatformV1,
    uid: String,
    listener: (Int, String?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.Ɏɒƌɍ(1588780964) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performVerifyReceipt(uid, listener)
    } else {
        listener.invoke(resultCode, resultMessage)
    }
}
/**
 * Returns the payment key from a verification reply. Failures report errorCode, or
 * InvalidResponseData on malformed JSON, then send a debug log with uid and either the response or
 * the exception message.
 */
private fun handleVerifyReceiptResponse(listener: (Int, String?) -> Unit, uid: String, response: String) {
    val keyResponse = dc.`_͎̒__`(2096549067)
    val keyUid = dc.Ɍ_ǌȓ(-301447280)
    val keyContext = dc.Ɍ_ǌȓ(-301044168)
    val keyLogType = dc._Ɣɓɏ(-1254808934)
    val tag = dc.Ɍ_ǌȓ(-301752736)
    val keyTag = dc.Ɏɒƌɍ(1589505852)
    val logType = dc._Ɣɓɏ(-1254161734)

    LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176639239) + response)
    try {
        val type = JSONObject(response).optInt("status")
        if (type == 1) {
            val result = JSONObject(response).getJSONObject("result")
            // The payment key read here comes from the server reply, not from the stored billing
            // info that was sent.
            val paymentKey = result.optString("payment_key")
            result.optString("product_id")
            listener.invoke(ResultCode.Success.ordinal, paymentKey)
        } else {
            val error = JSONObject(response).getJSONObject("error")
            val errorCode = error.optInt("errorCode")
            LogManager.getInstance().pushLog("[onFailed] errorCode : $errorCode")
            // The listener is notified before the debug log is built, as in the consume handler.
            listener.invoke(errorCode, null)

            val debugLog = JsonObject().apply {
                addProperty(keyTag, tag)
                addProperty(keyLogType, logType)
                add(keyContext, JsonObject().apply {
                    addProperty(keyUid, uid)
                })
                addProperty(keyResponse, response)
            }
            sendDebugLog(logType, debugLog)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)

        val debugLog = JsonObject().apply {
            addProperty(keyTag, tag)
            addProperty(keyLogType, logType)
            add(keyContext, JsonObject().apply {
                addProperty(keyUid, uid)
            })
            addProperty(keyResponse, e.message)
        }
        sendDebugLog(logType, debugLog)
    }
}
/**
 * Gates performVerifyReceiptForRestore on the refresh result, keeping the same billingInfo so the
 * handler can log it.
 */
private fun onVerifyReceiptForRestoreResult(
    ref: BillingPlatformV1,
    uid: String,
    billingInfo: BillingInfo,
    listener: (Int, String?) -> Unit,
    resultCode: Int,
    resultMessage: String
) {
    LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176638831) + resultCode + dc.ʒˍɒȎ(-568422977) + resultMessage + ")")
    if (resultCode == ResultCode.Success.code) {
        ref.performVerifyReceiptForRestore(uid, billingInfo, listener)
    } else {
        listener.invoke(resultCode, resultMessage)
    }
}
/**
 * Handles the unconsumption reply. Unlike the other handlers, a failure can still pass a payment
 * key: if the failed reply carries a result object, its payment key goes to the listener along
 * with errorCode. Debug logs include uid and billingInfo's toString.
 */
private fun handleVerifyReceiptForRestoreResponse(
    listener: (Int, String?) -> Unit,
    uid: String,
    billingInfo: BillingInfo,
    response: String
) {
    val keyResponse = dc.`_͎̒__`(2096549067)
    val keyBillingInfo = dc.Ɏɒƌɍ(1588767764)
    val keyUid = dc.Ɍ_ǌȓ(-301447280)
    val keyContext = dc.Ɍ_ǌȓ(-301044168)
    val keyLogType = dc._Ɣɓɏ(-1254808934)
    val tag = dc.Ɍ_ǌȓ(-301752736)
    val keyTag = dc.Ɏɒƌɍ(1589505852)
    val logType = dc._Ɣɓɏ(-1254154774)

    LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176639143) + response)

    try {
        val type = JSONObject(response).optInt("status")
        // Both key names are looked up once and used in both branches.
        val keyPaymentKey = dc.`_͎̒__`(2096939235)
        val keyResult = dc.Ɏɒƌɍ(1589344428)
        if (type == 1) {
            val result = JSONObject(response).getJSONObject(keyResult)
            val paymentKey = result.optString(keyPaymentKey)
            result.optString("product_id")
            listener.invoke(ResultCode.Success.ordinal, paymentKey)
        } else {
            val errorCode = JSONObject(response).getJSONObject("error").optInt("errorCode")
            // optJSONObject yields null when there is no result object, so paymentKey is null in
            // that case and a String when a result exists.
            val paymentKey = JSONObject(response).optJSONObject(keyResult)?.optString(keyPaymentKey)

            LogManager.getInstance().pushLog("[verifyReceiptForRestore] errorCode : $errorCode, paymentKey : $paymentKey")
            // For example, {"status":0,"error":{"errorCode":7},"result":{…}} calls the listener
            // with 7 and the result's payment key, or with 7 and null when result is absent.
            listener.invoke(errorCode, paymentKey)

            val debugLog = JsonObject().apply {
                addProperty(keyTag, tag)
                addProperty(keyLogType, logType)
                add(keyContext, JsonObject().apply {
                    addProperty(keyUid, uid)
                    addProperty(keyBillingInfo, billingInfo.toString())
                })
                addProperty(keyResponse, response)
            }
            sendDebugLog(logType, debugLog)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
        // A parse failure always passes null as the key, even if a result object was present.
        listener.invoke(ErrorCodeBilling.InvalidResponseData.code, null)

        val debugLog = JsonObject().apply {
            addProperty(keyTag, tag)
            addProperty(keyLogType, logType)
            add(keyContext, JsonObject().apply {
                addProperty(keyUid, uid)
                addProperty(keyBillingInfo, billingInfo.toString())
            })
            addProperty(keyResponse, e.message)
        }
        sendDebugLog(logType, debugLog)
    }
}
