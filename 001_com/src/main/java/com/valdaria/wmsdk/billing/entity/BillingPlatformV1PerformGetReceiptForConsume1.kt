/*
 * Handles the server's reply to a receipt-for-consume request and turns it into a result code plus
 * receipt string for the caller's completion. Status 1 gives the success code and the receipt. Any
 * other status gives the server's errorCode and null, and an unparseable body gives
 * InvalidResponseData and null. Both failure paths then build a debug-log report with the user id,
 * the payment key and the raw response or exception message. That report goes through sendDebugLog
 * under TAG after the completion has run.
 */
package com.valdaria.wmsdk.billing.entity

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlin.jvm.internal.Lambda
import org.json.JSONException
import org.json.JSONObject

internal class BillingPlatformV1PerformGetReceiptForConsume1(
    private val completion: (Int, String?) -> Unit,
    private val userId: String,
    private val paymentKey: String
)
    : Lambda<Unit>(1),
    (String) -> Unit {

    /**
     * These are the keys for the debug-log report. The payment key field lets a failed receipt
     * lookup be matched to its payment.
     */
    private val _responseField = dc.ǌʑɔǎ(-113083422)
    private val _paymentKeyField = dc.ǌʑɔǎ(-111759902)
    private val _userIdField = dc.`ɒˎ͎͒`(1265419334)
    private val _infoField = dc.`_̍_̓_`(-740732719)
    private val _tagField = dc.ǒɎɍɔ(-2033733084)
    private val _propertyValue = dc.ǌʑɔǎ(-111753334)
    private val _propertyField = dc.`_̍_̓_`(-740376471)
    private val TAG = dc.ǌʑɔǎ(-111755118)

    override operator fun invoke(result: String) {
        LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-803225075) + result)
        try {
            if (JSONObject(result).optInt("status") == 1) {
                val receipt =
                    JSONObject(result).getJSONObject("result").optString("receipt")
                val resultCode = WMSDKCore.ResultCode.Success.ordinal
                completion.invoke(resultCode, receipt)
            } else {
                // A missing errorCode reads as 0, while a missing error object throws into the
                // catch below.
                val errorCode =
                    JSONObject(result).getJSONObject("error").optInt("errorCode")
                LogManager.getInstance()
                    .pushLog("[getReceiptForConsume] [onFailed] errorCode : " + errorCode)

                completion.invoke(errorCode, null)

                // Report the failure as a debug log
                val gson = JsonObject()
                gson.addProperty(_propertyField, _propertyValue)
                gson.addProperty(_tagField, TAG)

                val json = JsonObject()
                json.addProperty(_userIdField, userId)
                json.addProperty(_paymentKeyField, paymentKey)
                gson.add(_infoField, json)

                gson.addProperty(_responseField, result)

                sendDebugLog(TAG, gson)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // The caller is told first. The report is built afterwards and carries the exception
            // message in place of the response.
            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null)

            val gson = JsonObject()
            gson.addProperty(_propertyField, _propertyValue)
            gson.addProperty(_tagField, TAG)

            val json = JsonObject()
            json.addProperty(_userIdField, userId)
            json.addProperty(_paymentKeyField, paymentKey)
            gson.add(_infoField, json)

            gson.addProperty(_responseField, e.message)

            sendDebugLog(TAG, gson)
        }
    }
}
