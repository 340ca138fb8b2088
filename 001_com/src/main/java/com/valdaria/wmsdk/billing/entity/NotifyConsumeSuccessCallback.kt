/*
 * Parses the server reply to a consume notification and passes the completion a result code plus
 * the server's payment key. On a non-success status, or when the body cannot be parsed, it also
 * builds a Gson debug record holding the constructor's userId and paymentKey plus the raw response
 * or the exception message, and sends it with sendDebugLog. The field names and tag come from dc
 * calls on each invocation.
 */
package com.valdaria.wmsdk.billing.entity

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONException
import org.json.JSONObject

internal class NotifyConsumeSuccessCallback(
    private val completion: (Int, String?) -> Unit,
    private val userId: String,
    private val paymentKey: String,
) : (String) -> Unit {

    override fun invoke(response: String) {
        var jsonObject: JSONObject

        val FIELD_RESPONSE = dc.`ǌʑɔǎ`(-113083422)
        val FIELD_PAYMENT_KEY = dc.`ǌʑɔǎ`(-111759902)
        val FIELD_USER_ID = dc.`ɒˎ͎͒`(1265419334)
        val FIELD_PARAMS = dc.`_̍_̓_`(-740732719)
        val FIELD_LOG_TAG = dc.`ǒɎɍɔ`(-2033733084)
        val COMMON_VALUE = dc.`ǌʑɔǎ`(-111753334)
        val FIELD_COMMON = dc.`_̍_̓_`(-740376471)
        val LOG_TAG: String = dc.`ˏ͔͑Ɏ`(108932719)

        LogManager.instance.pushLog("${dc.`ˏ͔͑Ɏ`(108932959)}$response")

        try {
            jsonObject = JSONObject(response)
            val status = jsonObject.optInt("status")

            // Success is decided by comparing status with the literal 1.
            if (status == 1) {
                jsonObject = JSONObject(response)
                val resultObject = jsonObject.getJSONObject("result")
                // This local shadows the paymentKey property: the completion gets the key from the
                // server, while the debug record below uses the key passed to the constructor.
                val paymentKey = resultObject.optString("payment_key")
                completion.invoke(WMSDKCore.ResultCode.Success.ordinal, paymentKey)
            } else {
                // In this branch the debug record is sent before the completion runs, unlike the
                // catch block, which calls completion first.
                val debugLog = JsonObject()
                debugLog.addProperty(FIELD_COMMON, COMMON_VALUE)
                debugLog.addProperty(FIELD_LOG_TAG, LOG_TAG)

                val debugParams = JsonObject()
                debugParams.addProperty(FIELD_USER_ID, userId)
                debugParams.addProperty(FIELD_PAYMENT_KEY, paymentKey)
                debugLog.add(FIELD_PARAMS, debugParams)

                debugLog.addProperty(FIELD_RESPONSE, response)
                sendDebugLog(LOG_TAG, debugLog)

                // If "error" is absent, getJSONObject throws after the debug record above was
                // already sent, so the catch sends a second record and the caller gets
                // InvalidResponseData.
                val errorObject = jsonObject.getJSONObject("error")
                // optInt returns 0 when errorCode is missing.
                val errorCode = errorObject.optInt("errorCode")
                LogManager.instance.pushLog("[onFailed] errorCode : $errorCode")
                completion.invoke(errorCode, null)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null)
            val debugLog = JsonObject()
            debugLog.addProperty(FIELD_COMMON, COMMON_VALUE)
            debugLog.addProperty(FIELD_LOG_TAG, LOG_TAG)

            val debugParams = JsonObject()
            debugParams.addProperty(FIELD_USER_ID, userId)
            debugParams.addProperty(FIELD_PAYMENT_KEY, paymentKey)
            debugLog.add(FIELD_PARAMS, debugParams)

            // e.message may be null, and Gson stores a null string value as JSON null.
            debugLog.addProperty(FIELD_RESPONSE, e.message)
            sendDebugLog(LOG_TAG, debugLog)
        }
    }
}
