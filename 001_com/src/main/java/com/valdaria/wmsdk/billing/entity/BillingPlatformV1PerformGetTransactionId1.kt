/*
 * Turns a transaction-id server reply into a result code and payment key for the caller. Status 1
 * gives Success and the payment_key, and any other status gives the server's errorCode with null.
 * A body that does not parse gives InvalidResponseData with null.
 */
package com.valdaria.wmsdk.billing.entity

import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlin.jvm.internal.Lambda
import org.json.JSONException
import org.json.JSONObject

internal class BillingPlatformV1PerformGetTransactionId1(
    private val completion: (Int, String?) -> Unit
) : Lambda<Unit>(1),
    (String) -> Unit {

    override operator fun invoke(result: String) {
        try {
            if (JSONObject(result).optInt("status") == 1) {
                val paymentKey =
                    JSONObject(result).getJSONObject("result").optString("payment_key")
                LogManager.getInstance().pushLog("[onSuccess] paymentKey: " + paymentKey)
                val _resultCode = WMSDKCore.ResultCode.Success.code
                completion.invoke(_resultCode, paymentKey)
            } else {
                // A missing errorCode reads as 0, and a missing error object throws and lands in
                // the catch.
                val errorCode =
                    JSONObject(result).getJSONObject("error").optInt("errorCode")
                LogManager.getInstance().pushLog("[onFailed] errorCode : " + errorCode)
                completion.invoke(errorCode, null)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803221891) + e)
            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null)
        }
    }
}
