/*
 * Handles the network layer's reply to a restore request for WemixPay items, and reports a result
 * code and an optional array of payment keys to the caller. It checks the transport result code
 * first. On success it parses the body, and the server status then decides between returning the
 * keys and returning the server's errorCode. The four network failure codes collapse into the
 * billing NetworkError code, and any other transport code is passed through unchanged. Any
 * exception during parsing becomes InvalidResponseData, and every path writes a LogManager entry
 * before calling the completion.
 */
package com.valdaria.wmsdk.billing.entity

import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlin.jvm.internal.Lambda
import org.json.JSONException
import org.json.JSONObject

internal class BillingPlatformV1PerformGetRestoreWemixPayItems1(
    private val completion: (Int, Array<String>?) -> Unit
) : Lambda<Unit>(3),
    (Int, Int, String?) -> Unit {

    override operator fun invoke(resultCode: Int, httpStatus: Int, result: String?) {
        LogManager.getInstance().pushLog(
            dc.ǒɎɍɔ(-2032981052) + resultCode +
                dc.`ʒ_͏ƌ`(-805219163) + httpStatus + dc.`ʒ_͏ƌ`(-805217011) + result
        )

        try {
            // Only a transport-level success leads to parsing. The server status inside the body
            // is a second, separate check.
            if (resultCode == WMSDKCore.ResultCode.Success.code) {
                val responseObj = JSONObject(result)
                val status = responseObj.optInt("status")

                if (status == WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                    // This throws if the body has no result object, so a success status without
                    // one ends as InvalidResponseData.
                    val responseResult = responseObj.getJSONObject("result")

                    // Each entry is read with optString, so the array has the JSON array's length;
                    // for example, ["a","b"] becomes arrayOf("a", "b"). If payment_keys is
                    // missing, paymentKeys stays null and is still passed on with the success
                    // code.
                    val responsePaymentKeys = responseObj.optJSONArray("payment_keys")
                    val paymentKeys = responsePaymentKeys?.let {
                        val _count = responsePaymentKeys.length()
                        Array(_count) {
                            responsePaymentKeys.optString(it)
                        }
                    }
                    LogManager.getInstance()
                        .pushLog("[getRestoreWemixPayItems][onSuccess] paymentKeys : " + (responsePaymentKeys?.toString() ?: "[]"))

                    completion.invoke(WMSDKCore.ResultCode.Success.code, paymentKeys)
                } else {
                    val error = responseObj.getJSONObject("error")
                    // When the error object lacks these fields, the defaults -1 and "" are used,
                    // so the caller gets -1 rather than 0.
                    val errorCode = error.optInt("errorCode", -1)
                    val errorType = error.optString("errorType", "")
                    LogManager.getInstance().pushLog("[getRestoreWemixPayItems][onFailed] errorCode : $errorCode, errorType: $errorType")

                    completion.invoke(errorCode, null)
                }

            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkHttpStatusError.code) {
                LogManager.getInstance()
                    .pushLog("[getRestoreWemixPayItems][onFailed] httpStatus : $httpStatus")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkSecureConnectionError.code) {
                LogManager.getInstance()
                    .pushLog("[getRestoreWemixPayItems][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkTimeoutError.code) {
                LogManager.getInstance()
                    .pushLog("[getRestoreWemixPayItems][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkError.code) {
                LogManager.getInstance()
                    .pushLog("[getRestoreWemixPayItems][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null)
            } else {
                LogManager.getInstance()
                    .pushLog("[getRestoreWemixPayItems][onFailed] resultCode : $resultCode")

                completion.invoke(resultCode, null)
            }
        } catch (e: JSONException) {
            e.printStackTrace()

            LogManager.getInstance().pushLog(dc.ǒɎɍɔ(-2032982908) + e)

            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null)
        } catch (e: Exception) {
            e.printStackTrace()

            LogManager.getInstance().pushLog(dc.ǒɎɍɔ(-2032982908) + e)

            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null)
        }
    }
}
