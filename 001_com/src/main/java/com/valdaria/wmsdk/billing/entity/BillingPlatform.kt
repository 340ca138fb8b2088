/*
 * Talks to a billing server over HTTP for four payment steps: fetching refund records for a user,
 * obtaining a payment key, storing item data, and verifying a receipt for a live purchase or a
 * restore. Each method builds a URL from getHostUrl() plus a path from ApiEndpoints. It sends a
 * RequestInfo through NetworkManager.Builder with headers from getHeaders(uid) and answers only
 * through its completion callback. Every reply has the same shape: a status of 1 means success
 * with data under result, and any other status carries an error object with a code.
 * getTransactionId and verifyReceipt read purchase state held in BillingManager's billingInfo, so
 * that state must be filled before they are called.
 */
package com.valdaria.wmsdk.billing.entity

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.manager.BillingManager
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.valdaria.wmsdk.billing.manager.getInstance

/**
 * Holds no fields; every call reads CoreManager, BillingManager or its own arguments afresh, so
 * nothing carries over between requests.
 */
class BillingPlatform : BillingPlatformBase() {

    /**
     * Relative paths appended directly to the getHostUrl() text, so each one starts with a slash,
     * e.g. host text followed by /pay/key.
     */
    enum class ApiEndpoints(val uri: String) {
        apiUriGetPaymentKey("/pay/key"),
        apiUriSetItem("/pay/set-item"),
        /**
         * Shared by verifyReceipt and verifyReceiptForRestore; both POST to it and handle the
         * reply the same way.
         */
        apiUriVerifyReceipt("/pay/receipt"),
        apiUriGetRefundUserInfo("/pay/block/refund");
    }

    /**
     * Completes with an empty array on every failure path: a transport error, a status other than
     * 1, a missing or empty list, or an unreadable list. Callers therefore cannot tell "no refund
     * records" from a failed request.
     */
    fun getRefundUserInfo(uid: String, completion: (Array<RefundInfo>) -> Unit) {
        val hostUrl = getHostUrl()
        val uri = ApiEndpoints.apiUriGetRefundUserInfo.uri
        val storeType = CoreManager.getInstance().storeType

        // A GET with an empty body whose URL is host + path + dc fragment + uid + dc fragment +
        // storeType.code; uid and the store code are concatenated as they are, with no URL
        // encoding.
        var requestInfo = RequestInfo(NetworkManager.HttpMethod.GET,  "${hostUrl}${uri}" + dc.`ɒˎ͎͒`(1265078078) + uid + dc.`ˏ͔͑Ɏ`(108944791) + storeType.code, "", getHeaders(uid))

        NetworkManager.Builder(requestInfo, object: CompletionResult<String> {
            override fun onSuccess(successResponse: String) {
                LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741659975) + successResponse)
                // optInt yields 0 when status is absent or not numeric, so such replies fall into
                // the error branch.
                val statusCode = JSONObject(successResponse).optInt("status")
                if(statusCode == 1)
                {
                    val refundInfoArray: ArrayList<RefundInfo> = arrayListOf<RefundInfo>()
                    val jsonResultObject = JSONObject(successResponse).getJSONObject("result")
                    // optJSONArray returns null when the key is missing or is not an array, and
                    // the next check treats that like an empty list.
                    val arrayProduct = jsonResultObject.optJSONArray(dc.`ɔɍǏʏ`(914137976))
                    LogManager.getInstance().pushLog(dc.`ɒɏ̎ʌ`(1515134475) + arrayProduct?.toString())

                    if(arrayProduct == null || arrayProduct.length() <= 0)
                    {
                        completion(emptyArray())
                    }
                    else {
                        // Each element is turned into its text so that it can be parsed again as
                        // its own JSONObject below.
                        val arrayString = toArray(arrayProduct)
                        if(arrayString == null) { // UNKNOWN EXCEPTION
                            completion(emptyArray())
                            return
                        }
                        for (i in arrayString) {
                            // Empty strings are skipped; any other element must be JSON object
                            // text, because JSONObject(i) throws otherwise.
                            if (i.length == 0) {
                                continue
                            }
                            val jsonObject = JSONObject(i)
                            LogManager.getInstance().pushLog(dc.`ǌʑɔǎ`(-111764358) + i)
                            var refundInfo = RefundInfo()

                            // optString returns an empty string when a key is absent, so a
                            // RefundInfo may carry an empty productId or paymentKey.
                            val productIdRefund = jsonObject.optString(dc.`ɔɍǏʏ`(913321752))
                            val paymentKeyRefund = jsonObject.optString(dc.`ɒɏ̎ʌ`(1515134115))

                            LogManager.getInstance().pushLog(dc.`ɒˎ͎͒`(1266200910) + productIdRefund)
                            LogManager.getInstance().pushLog(dc.`ˏ͔͑Ɏ`(108947399) + paymentKeyRefund)

                            refundInfo.productId = productIdRefund
                            refundInfo.paymentKey = paymentKeyRefund

                            refundInfoArray.add(refundInfo)
                        }
                        completion(refundInfoArray.toTypedArray())
                    }
                } else {
                    // A reply whose status is not 1 must include an error object, because
                    // getJSONObject throws JSONException when it is absent. The error code is only
                    // logged, and the caller still gets an empty array.
                    val errorObject = JSONObject(successResponse).getJSONObject("error")
                    val errorCode = errorObject.optInt(dc.`ǌʑɔǎ`(-112665462))
                    LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803234915) + errorCode)
                    completion(emptyArray())
                }
            }

            override fun onError(failureResponse: CoreError) {
                completion(emptyArray())
            }
        })
            .build()
            .request()
    }

    /**
     * Reads every element with getString and keeps their order. If any call throws JSONException,
     * the message is logged and null is returned rather than a partial array.
     */
    fun toArray(jsonArray: JSONArray) : Array<String>? {
        try {
            val array = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                val product = jsonArray.getString(i)
                array.add(product)
            }
            return array.toTypedArray()
        } catch (e: JSONException) {
            LogManager.getInstance().pushLog(dc.`ǒɎɍɔ`(-2032973036) + e.message)
        }
        return null
    }

    /**
     * Requests a payment key for productId. The callback gets the Success code and the key from
     * result, or the server's error code with null when the status is not 1, or InvalidResponseData
     * with null on a transport failure.
     */
    override fun getTransactionId(
        uid: String,
        productId: String,
        tag: String,
        memo: String,
        token: String,
        gameInfo: GameInfo,
        refundInfo: RefundInfo,
        completion: (errorCode: Int, paymentKey: String?) -> Unit
    ) {
        val hostUrl = getHostUrl()
        val uri = ApiEndpoints.apiUriGetPaymentKey.uri
        val storeType = CoreManager.getInstance().storeType
        // Price and currency come from the shared billingInfo.productInfo, not from the arguments,
        // so it must describe the same product before this is called.
        val productInfo = BillingManager.getInstance().billingInfo.productInfo

        val extraDic = JSONObject()
        extraDic.put(dc.`ɔɍǏʏ`(913321752), productId)
        extraDic.put(dc.`ǌʑɔǎ`(-111761702), productInfo.productPrice)
        extraDic.put(dc.`ǒɎɍɔ`(-2034156980), productInfo.productCurrency)
        extraDic.put(dc.`ǌʑɔǎ`(-112931862), tag)
        // Boolean flag that is true for every build type except Production; for example, a
        // development build sends true.
        extraDic.put(dc.`_̍_̓_`(-741666439), CoreManager.getInstance().sdkInfo.buildType != WMSDKCore.BuildType.Production)
        extraDic.put(dc.`ˏ͔͑Ɏ`(107691215), 1)

        val gameId = gameInfo.gameId
        val characterId = gameInfo.characterId
        val characterName = gameInfo.characterName

        val paymentKeyRefund = refundInfo.paymentKey
        val productIdRefund = refundInfo.productId
        val jsonObject = JSONObject()

        jsonObject.put(dc.`ɒɏ̎ʌ`(1515199827), storeType.code)
        jsonObject.put(dc.`ɔɍǏʏ`(913321752), productId)
        jsonObject.put(dc.`_̍_̓_`(-741666551), token)
        jsonObject.put(dc.`ǌʑɔǎ`(-111763110), uid)
        jsonObject.put(dc.`ɔɍǏʏ`(914103608), "")
        // extraDic is nested as a JSON object rather than as a string.
        jsonObject.put(dc.`ˏ͔͑Ɏ`(108943615), extraDic)
        jsonObject.put(dc.`ɒˎ͎͒`(1265076902), memo)
        jsonObject.put(dc.`ǒɎɍɔ`(-2033362172), tag)
        jsonObject.put(dc.`ˏ͔͑Ɏ`(108943695), gameId)
        jsonObject.put(dc.`ˏ͔͑Ɏ`(108943623), characterId)
        jsonObject.put(dc.`ɒɏ̎ʌ`(1515135819), characterName)
        // Refund fields are copied from refundInfo as they are; empty strings are sent unchanged.
        jsonObject.put(dc.`ǌʑɔǎ`(-111762454), paymentKeyRefund)
        jsonObject.put(dc.`ǌʑɔǎ`(-111762678), productIdRefund)

        val jsonStr = jsonObject.toString()
        LogManager.getInstance().pushLog(dc.`ɔɍǏʏ`(912420784) + jsonStr)
        // The JSONObject text is parsed with Gson's JsonParser, and the resulting element's
        // toString() becomes the request body below.
        val jsonElement = JsonParser().parse(jsonStr).asJsonObject
        LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741665471) + jsonElement)

        // Gson().toJson on a String produces a JSON string literal, so the body is the object text
        // wrapped in quotes with its inner quotes escaped, e.g. {"a":1} becomes "{\"a\":1}".
        var requestInfo = RequestInfo(NetworkManager.HttpMethod.POST,  "${hostUrl}${uri}", Gson().toJson(jsonElement.toString()), getHeaders(uid))

        NetworkManager.Builder(requestInfo, object: CompletionResult<String> {
            override fun onSuccess(successResponse: String) {
                LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741659975) + successResponse)
                val statusCode = JSONObject(successResponse).optInt("status")
                if(statusCode == 1)
                {
                    // On success the key is read from result with optString, so a missing field
                    // yields an empty string rather than null.
                    val payLoad = JSONObject(successResponse).getJSONObject("result")
                    val paymentKey = payLoad.optString(dc.`ɒɏ̎ʌ`(1515134115))
                    LogManager.getInstance().pushLog(dc.`ǒɎɍɔ`(-2032959892) + paymentKey)
                    completion(WMSDKCore.ResultCode.Success.code, paymentKey);
                } else {
                    val errorObject = JSONObject(successResponse).getJSONObject("error")
                    val errorCode = errorObject.optInt(dc.`ǌʑɔǎ`(-112665462))

                    LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803234915) + errorCode)
                    // The callback receives the error object's code, as the other replies here do.
                    completion(errorCode,null)
                }
            }

            override fun onError(failureResponse: CoreError) {
                LogManager.getInstance().pushLog(dc.`ˏ͔͑Ɏ`(108945767) + failureResponse.sdkErrorCode)
                completion(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code,null)
            }
        })
            .build()
            .request()
    }

    /**
     * Sends itemData, productId and uid. It reports WMSDKCore.ResultCode.Success.ordinal on status
     * 1, the server's error code otherwise, and ErrorCodeBilling.Unknowned on a transport failure.
     */
    override fun setItem(uid: String, productId: String, itemData: String, completion: (errorCode: Int) -> Unit) {
        val hostUrl = getHostUrl()
        val uri = ApiEndpoints.apiUriSetItem.uri

        val jsonObject = JSONObject()
        jsonObject.put(dc.`ɒɏ̎ʌ`(1515134115), itemData)
        jsonObject.put("product_id", productId)
        jsonObject.put("uid", uid)

        val jsonStr = jsonObject.toString()
        LogManager.getInstance().pushLog(dc.`ɔɍǏʏ`(912420784) + jsonStr)
        val jsonElement = JsonParser().parse(jsonStr).asJsonObject
        LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741665471) + jsonElement)

        var requestInfo = RequestInfo(NetworkManager.HttpMethod.POST,  "${hostUrl}${uri}", Gson().toJson(jsonElement.toString()), getHeaders(uid))

        NetworkManager.Builder(requestInfo, object: CompletionResult<String> {
            override fun onSuccess(successResponse: String) {
                LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741659975) + successResponse)

                val statusCode = JSONObject(successResponse).optInt("status")
                if(statusCode == 1)
                {
                    completion(WMSDKCore.ResultCode.Success.ordinal);
                } else {
                    val errorObject = JSONObject(successResponse).getJSONObject("error")
                    // optInt gives 0 when the error object lacks a numeric code, so the callback
                    // can receive 0 on this path.
                    val errorCode = errorObject.optInt(dc.`ǌʑɔǎ`(-112665462))

                    LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803234915) + errorCode)
                    completion(errorCode)
                }
            }

            override fun onError(failureResponse: CoreError) {
                LogManager.getInstance().pushLog(dc.`ˏ͔͑Ɏ`(108945767) + failureResponse.sdkErrorCode)
                completion(WMSDKBilling.ErrorCodeBilling.Unknowned.code)
            }
        })
            .build()
            .request()
    }

    /**
     * Builds the whole request from BillingManager's billingInfo and takes only uid from the
     * arguments. paymentKey, receipt, orderId and productInfo must already be stored there, or
     * empty or stale values are sent.
     */
    override fun verifyReceipt(uid: String, completion: (Int, String?) -> Unit) {
        val hostUrl = getHostUrl()
        val uri = ApiEndpoints.apiUriVerifyReceipt.uri

        val billingInfo = BillingManager.getInstance().billingInfo
        val billingType = billingInfo.billingType
        val paymentKey = billingInfo.paymentKey
        val receipt = billingInfo.receipt
        val transactionId = billingInfo.orderId
        val productId = billingInfo.productInfo.productId

        LogManager.getInstance().pushLog(dc.`ɔɍǏʏ`(912417112) + paymentKey)

        val jsonObject = JSONObject()
        jsonObject.put(dc.`ɒɏ̎ʌ`(1515134115), paymentKey)
        jsonObject.put(dc.`ɒɏ̎ʌ`(1515199827), billingType)
        jsonObject.put(dc.`ǌʑɔǎ`(-111763110), uid)
        jsonObject.put(dc.`ɔɍǏʏ`(913321752), productId)
        jsonObject.put(dc.`ɒˎ͎͒`(1265295310), transactionId)
        jsonObject.put(dc.`ʒ_͏ƌ`(-804393147), receipt)
        jsonObject.put(dc.`ǌʑɔǎ`(-111759550), 0)
        jsonObject.put(dc.`_̍_̓_`(-741664287), 0)

        val jsonStr = jsonObject.toString()

        // Here the JSONObject text goes straight to Gson without the JsonParser step, but it is
        // still sent as a quoted JSON string literal.
        var requestInfo = RequestInfo(NetworkManager.HttpMethod.POST,  "${hostUrl}${uri}", Gson().toJson(jsonStr), getHeaders(uid))
        NetworkManager.Builder(requestInfo, object: CompletionResult<String> {
            override fun onSuccess(successResponse: String) {
                LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741659975) + successResponse)

                val statusCode = JSONObject(successResponse).optInt("status")
                if(statusCode == 1)
                {
                    val payLoad = JSONObject(successResponse).getJSONObject("result")
                    val verifiedKey = payLoad.optString(dc.`ɒɏ̎ʌ`(1515134115))
                    val productId = payLoad.optString(dc.`ɔɍǏʏ`(913321752))
                    // On success the callback gets ResultCode.Success.ordinal and the key read
                    // from result with optString, which is empty if the field is absent.
                    completion(WMSDKCore.ResultCode.Success.ordinal, verifiedKey);
                } else {
                    val errorObject = JSONObject(successResponse).getJSONObject("error")
                    val errorCode = errorObject.optInt(dc.`ǌʑɔǎ`(-112665462))

                    LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803234915) + errorCode)
                    completion(errorCode,null)
                }
            }

            // Transport failures pass the CoreError's sdkErrorCode.code straight through, so SDK
            // error codes and server error codes reach the caller through the same Int.
            override fun onError(failureResponse: CoreError) {
                completion(failureResponse.sdkErrorCode.code,null)
            }
        })
            .build()
            .request()
    }

    /**
     * Uses the same endpoint and reply handling as verifyReceipt, but reads purchase data from the
     * billingInfo argument rather than BillingManager's shared state, and sends no payment key.
     */
    override fun verifyReceiptForRestore(uid: String, billingInfo: BillingInfo, completion: (Int, String?) -> Unit) {
        val hostUrl = getHostUrl()
        val uri = ApiEndpoints.apiUriVerifyReceipt.uri

        // billingType goes under the same key that verifyReceipt uses for billingType and that
        // getTransactionId uses for storeType.code.
        val storeType = billingInfo.billingType
        val receipt = billingInfo.receipt
        val txId = billingInfo.orderId
        val productId = billingInfo.productInfo.productId

        val jsonObject = JSONObject()
        jsonObject.put(dc.`ɒɏ̎ʌ`(1515199827), storeType)
        jsonObject.put(dc.`ǌʑɔǎ`(-111763110), uid)
        jsonObject.put(dc.`ɔɍǏʏ`(913321752), productId)
        jsonObject.put(dc.`ɒˎ͎͒`(1265295310), txId)
        jsonObject.put(dc.`ʒ_͏ƌ`(-804393147), receipt)
        jsonObject.put(dc.`ǌʑɔǎ`(-111759550), 0)
        jsonObject.put(dc.`_̍_̓_`(-741664287), 0)
        val jsonStr = jsonObject.toString()

        LogManager.getInstance().pushLog(dc.`ɒˎ͎͒`(1266188326) + productId)

        var requestInfo = RequestInfo(NetworkManager.HttpMethod.POST,  "${hostUrl}${uri}", Gson().toJson(jsonStr), getHeaders(uid))
        NetworkManager.Builder(requestInfo, object: CompletionResult<String> {
            override fun onSuccess(successResponse: String) {
                LogManager.getInstance().pushLog(dc.`ɔɍǏʏ`(912414328) + successResponse)

                // As in the other methods, a missing or non-numeric status reads as 0 and takes
                // the error branch, which needs an error object in the reply.
                val statusCode = JSONObject(successResponse).optInt("status")
                if(statusCode == 1)
                {
                    val payLoad = JSONObject(successResponse).getJSONObject("result")
                    val verifiedKey = payLoad.optString(dc.`ɒɏ̎ʌ`(1515134115))
                    val productId = payLoad.optString(dc.`ɔɍǏʏ`(913321752))
                    completion(WMSDKCore.ResultCode.Success.ordinal, verifiedKey)
                } else {
                    val errorObject = JSONObject(successResponse).getJSONObject("error")
                    val errorCode = errorObject.optInt(dc.`ǌʑɔǎ`(-112665462))

                    LogManager.getInstance().pushLog(dc.`ǌʑɔǎ`(-111762030) + errorCode)
                    completion(errorCode,null)
                }
            }

            override fun onError(failureResponse: CoreError) {
                completion(failureResponse.sdkErrorCode.code,null)
            }
        })
            .build()
            .request()
    }
}
