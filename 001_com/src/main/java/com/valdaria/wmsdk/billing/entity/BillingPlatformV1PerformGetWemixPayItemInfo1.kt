/*
 * Handles the network layer's reply to a WemixPay item-info request for one product and builds a
 * ProductInfo for the caller. Once both the transport result code and the server status report
 * success, it reads the name, price and currency from the result object. These are combined with
 * the productId given at construction. Network failure codes map to the billing NetworkError code,
 * other transport codes pass through, and a server error passes its errorCode; all of these give a
 * null ProductInfo.
 */
package com.valdaria.wmsdk.billing.entity

import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal class BillingPlatformV1PerformGetWemixPayItemInfo1(
    private val productId: String,
    private val completion: (Int, ProductInfo?) -> Unit
) : Lambda<Unit>(3),
    (Int, Int, String?) -> Unit {

    override operator fun invoke(resultCode: Int, httpStatus: Int, result: String?) {
        LogManager.getInstance().pushLog(
            dc.ǌʑɔǎ(-111753086) + resultCode +
                dc.`ʒ_͏ƌ`(-805219163) + httpStatus + dc.`ʒ_͏ƌ`(-805217011) + result
        )

        try {
            if (resultCode == WMSDKCore.ResultCode.Success.code) {
                val responseObj = JSONObject(result)
                val status = responseObj.optInt("status")
                if (status == WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                    val resultObj = responseObj.getJSONObject("result")

                    val productInfo = ProductInfo()
                    productInfo.productId = productId
                    // These getters throw when a field is missing or has the wrong type. So one
                    // absent field turns the whole reply into InvalidResponseData, with no partial
                    // ProductInfo.
                    productInfo.productName = resultObj.getString("name")
                    // The price becomes a string through Double's text form, so a price of 3
                    // arrives as "3.0" and a price of 1.5 as "1.5".
                    productInfo.productPrice = "" + resultObj.getDouble("price")
                    productInfo.productCurrency = resultObj.getString("currency")

                    LogManager.getInstance()
                        .pushLog("[getWemixPayItemInfo][onSuccess] productInfo : $productInfo")

                    completion.invoke(WMSDKCore.ResultCode.Success.code, productInfo)
                } else {
                    val error = responseObj.getJSONObject("error")
                    // When the error object lacks these fields, the defaults -1 and "" are used,
                    // so the caller gets -1 rather than 0.
                    val errorCode = error.optInt("errorCode", -1)
                    val errorType = error.optString("errorType", "")
                    LogManager.getInstance()
                        .pushLog("[getWemixPayItemInfo][onFailed] errorCode : $errorCode, errorType: $errorType")

                    completion.invoke(errorCode, null)
                }

            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkHttpStatusError.code) {
                LogManager.getInstance()
                    .pushLog("[getWemixPayItemInfo][onFailed] httpStatus : $httpStatus")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkSecureConnectionError.code) {
                LogManager.getInstance()
                    .pushLog("[getWemixPayItemInfo][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkTimeoutError.code) {
                LogManager.getInstance()
                    .pushLog("[getWemixPayItemInfo][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null)
            } else if (resultCode == WMSDKCore.ErrorCodeNetwork.NetworkError.code) {
                LogManager.getInstance()
                    .pushLog("[getWemixPayItemInfo][onFailed] resultCode : $resultCode")

                completion.invoke(WMSDKBilling.ErrorCodeBilling.NetworkError.code, null)
            } else {
                LogManager.getInstance()
                    .pushLog("[getWemixPayItemInfo][onFailed] resultCode : $resultCode")

                completion.invoke(resultCode, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803223155) + e)

            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null)
        }
    }
}
