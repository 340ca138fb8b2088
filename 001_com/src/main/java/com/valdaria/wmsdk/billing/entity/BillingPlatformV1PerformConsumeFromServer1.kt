/*
 * Handles the server's reply to a consume request. It parses the raw response string and passes
 * the caller's completion either a success code with the payment key, or an error code with null.
 * Both failure paths, a non-success status and an unparseable body, also build a debug-log report.
 * The report holds the user id and either the response or the exception message, and is sent
 * through sendDebugLog under TAG after the completion has run.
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

internal class BillingPlatformV1PerformConsumeFromServer1(
    private val completion: (Int, String?) -> Unit,
    private val userId: String
) : Lambda<Unit>(1),
    (String) -> Unit {

    /**
     * These fields are the keys and values of the debug-log report, and both failure paths below
     * fill in the same set.
     */
    private val _responseField = dc.ǌʑɔǎ(-113083422)
    private val _userIdField = dc.`ɒˎ͎͒`(1265419334)
    private val _infoField = dc.`_̍_̓_`(-740732719)
    private val _tagField = dc.ǒɎɍɔ(-2033733084)
    private val _propertyValue = dc.ǌʑɔǎ(-111753334)
    private val _propertyField = dc.`_̍_̓_`(-740376471)
    private val TAG = dc.`ɒɏ̎ʌ`(1515144283)

    override operator fun invoke(result: String) {
        LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741641823) + result)
        try {
            // A missing or non-integer status reads as 0 and takes the error branch, because only
            // status 1 counts as success.
            if (JSONObject(result).optInt("status") == 1) {
                val paymentKey =
                    JSONObject(result).getJSONObject("result").optString("payment_key")
                val resultCode = WMSDKCore.ResultCode.Success.ordinal
                completion.invoke(resultCode, paymentKey)
            } else {
                // If the error object is absent, this throws JSONException and the catch reports
                // InvalidResponseData. If only errorCode is missing, the caller gets 0.
                val errorCode =
                    JSONObject(result).getJSONObject("error").optInt("errorCode")
                LogManager.getInstance().pushLog("[onFailed] errorCode : " + errorCode)

                completion.invoke(errorCode, null)

                // Report the failure as a debug log
                val gson = JsonObject()
                gson.addProperty(_propertyField, _propertyValue)
                gson.addProperty(_tagField, TAG)

                val json = JsonObject()
                json.addProperty(_userIdField, userId)
                gson.add(_infoField, json)

                gson.addProperty(_responseField, result)

                sendDebugLog(TAG, gson)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Any parse failure, including a body that is not JSON, maps to InvalidResponseData.
            // In this case the exception message takes the place of the raw response in the
            // report.
            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null)

            val gson = JsonObject()
            gson.addProperty(_propertyField, _propertyValue)
            gson.addProperty(_tagField, TAG)

            val json = JsonObject()
            json.addProperty(_userIdField, userId)
            gson.add(_infoField, json)

            gson.addProperty(_responseField, e.message)

            sendDebugLog(TAG, gson)
        }
    }
}
