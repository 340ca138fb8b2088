/*
 * Handles the network layer's reply to a request for a WemixPay group transaction id. It passes
 * the caller a result code, a payment key and the wemixpay_key_info object. The transport result
 * code is checked first, then the body is parsed and the server status checked, so a reply must
 * pass both checks to succeed. The four network failure codes collapse into the billing
 * NetworkError code, other transport codes are forwarded unchanged, and exceptions during parsing
 * become InvalidResponseData. On every failure, both the key and the info are null.
 */
package com.valdaria.wmsdk.billing.entity

import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlin.jvm.internal.Lambda
import org.json.JSONException
import org.json.JSONObject

internal class BillingPlatformV1PerformGetWemixPayGroupTransactionId1(
    private val completion: (Int, String?, JSONObject?) -> Unit
) : Lambda<Unit>(3),
    (Int, Int, String?) -> Unit {

    override operator fun invoke(resultCode: Int, httpStatus: Int, result: String?) {
        LogManager.getInstance().pushLog(
            dc.`ɒˎ͎͒`(1266212886) + resultCode +
                dc.`ʒ_͏ƌ`(-805219163) + httpStatus + dc.`ʒ_͏ƌ`(-805217011) + result
        )

        try {
            if (resultCode == WMSDKCore.ResultCode.Success.code) {
                val responseObj = JSONObject(result)
                val status = responseObj.optInt("status")

                if (status == WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                    // The result object is required. Without it this call throws, and the caller
                    // receives InvalidResponseData.
                    val responseResult = responseObj.getJSONObject("result")

                    // Both fields are optional: a missing payment_key gives an empty string and a
                    // missing wemixpay_key_info gives null. Either way the reply still counts as a
                    // success.
                    val paymentKey = responseResult.optString("payment_key")
                    val wemixPayInfo = responseResult.optJSONObject("wemixpay_key_info")

                    LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onSuccess] paymentKey: " + paymentKey + ", wemixPayInfo: " + wemixPayInfo)

                    completion.invoke(WMSDKCore.ResultCode.Success.code, paymentKey, wemixPayInfo)
                } else {
                    val error = responseObj.getJSONObject("error")
                    // When the error object lacks these fields, the defaults -1 and "" are used,
                    // so the caller gets -1 rather than 0.
                    val errorCode = error.optInt("errorCode", -1)
                    val errorType = error.optString("errorType", "")
                    LogManager.getInstance().pushLog("[getWemixPayGroupTransactionId][onFailed] errorCode : $errorCode, errorType: $errorType")

                    completion.invoke(errorCode, null, null)
                }

            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkHttpStatusError.code) {
                LogManager.getInstance()
                    .pushLog("[getWemixPayGroupTransactionId][onFailed] httpStatus : $httpStatus")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkSecureConnectionError.code) {
                LogManager.getInstance()
                    .pushLog("[getWemixPayGroupTransactionId][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkTimeoutError.code) {
                LogManager.getInstance()
                    .pushLog("[getWemixPayGroupTransactionId][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkError.code) {
                LogManager.getInstance()
                    .pushLog("[getWemixPayGroupTransactionId][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null, null)
            } else {
                LogManager.getInstance()
                    .pushLog("[getWemixPayGroupTransactionId][onFailed] resultCode : $resultCode")

                completion.invoke(resultCode, null, null)
            }
        } catch (e: JSONException) {
            e.printStackTrace()

            LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803222131) + e)

            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null, null)
        } catch (e: Exception) {
            e.printStackTrace()

            LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803222131) + e)

            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null, null)
        }
    }
}
