/*
 * Turns the result of a network call (result code, HTTP status, raw body) into a completion that
 * receives a code, a payment key and a JSON object. The class is itself a (Int, Int, String) ->
 * Unit, so an instance can be passed directly as the network callback. When the core success code
 * arrives, the body is parsed and the server status decides between forwarding the key and object
 * or forwarding the server's error code. Four network failure codes all become the billing
 * NetworkError code. Any other result code passes through unchanged, and parse failures become
 * InvalidResponseData.
 */
package com.valdaria.wmsdk.billing.entity

import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONException
import org.json.JSONObject

internal class GetWemixPayTransactionIdCallback(
    private val completion: (Int, String?, JSONObject?) -> Unit,
) : (Int, Int, String) -> Unit {

    /**
     * Every outcome ends in a completion call with null key and info, except server success.
     */
    override fun invoke(resultCode: Int, httpStatus: Int, response: String) {
        val errorLogPrefix = dc.`_̍_̓_`(-741638807)
        // The raw response is logged before any parsing, so it is recorded even when parsing later
        // fails.
        LogManager.instance.pushLog("${dc.`ɒɏ̎ʌ`(1515148843)}$resultCode${dc.`ʒ_͏ƌ`(-805219163)}${httpStatus}${dc.`ʒ_͏ƌ`(-805217011)}${response}")
        try {
            val successCode = WMSDKCore.ResultCode.Success.code
            if (resultCode == successCode) {
                val rootObject = JSONObject(response)
                val status = rootObject.optInt("status")
                if (status == WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                    // getJSONObject throws JSONException if "result" is missing or not an object,
                    // so that case reaches the InvalidResponseData catch below.
                    val resultObject = rootObject.getJSONObject("result")
                    val paymentKey = resultObject.optString("payment_key")
                    // optJSONObject yields null when the field is absent or not an object, so a
                    // successful call can still hand the completion a null info object.
                    val wemixPayInfo = resultObject.optJSONObject("wemixpay_key_info")
                    LogManager.instance.pushLog("[getWemixPayTransactionId][onSuccess] paymentKey: $paymentKey, wemixPayInfo: $wemixPayInfo")
                    completion.invoke(successCode, paymentKey, wemixPayInfo)

                } else {
                    val errorObject = rootObject.getJSONObject("error")
                    // A missing errorCode falls back to -1, so the caller sees -1 rather than a
                    // success-looking code.
                    val errorCode = errorObject.optInt("errorCode", -1)
                    val errorType = errorObject.optString("errorType", "")
                    LogManager.instance.pushLog("[getWemixPayTransactionId][onFailed] errorCode : $errorCode, errorType: $errorType")
                    completion.invoke(errorCode, null, null)
                }
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkHttpStatusError.code) {
                LogManager.instance.pushLog("[getWemixPayTransactionId][onFailed] httpStatus : ${httpStatus}")
                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null, null)

            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkSecureConnectionError.code) {
                LogManager.instance.pushLog("[getWemixPayTransactionId][onFailed] resultCode : $resultCode")
                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null, null)

            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkTimeoutError.code) {
                LogManager.instance.pushLog("[getWemixPayTransactionId][onFailed] resultCode : $resultCode")
                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null, null)

            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkError.code) {
                LogManager.instance.pushLog("[getWemixPayTransactionId][onFailed] resultCode : $resultCode")
                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null, null)

            } else {
                // Unrecognised result codes are forwarded as-is, so the caller may receive core
                // codes that are not billing codes.
                val failCode = resultCode
                LogManager.instance.pushLog("[getWemixPayTransactionId][onFailed] resultCode : $failCode")
                completion.invoke(failCode, null, null)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            LogManager.instance.pushLog("$errorLogPrefix$e")
            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            LogManager.instance.pushLog("$errorLogPrefix$e")
            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null, null)
        }
    }
}
