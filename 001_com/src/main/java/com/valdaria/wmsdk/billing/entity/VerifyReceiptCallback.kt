/*
 * Handles the server reply to a receipt verification. On status 1 the completion gets the success
 * code and the payment key from "result". On any other status it gets the server's errorCode and
 * null, after which a Gson debug record with userId and the raw response is sent through
 * sendDebugLog. If parsing fails, the completion gets InvalidResponseData and the debug record
 * carries the exception message.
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

internal class VerifyReceiptCallback(
    private val completion: (Int, String?) -> Unit,
    private val userId: String,
) : (String) -> Unit {

    override fun invoke(response: String) {
        var jsonObject: JSONObject

        val FIELD_RESPONSE = dc.`ǌʑɔǎ`(-113083422)
        val FIELD_USER_ID = dc.`ɒˎ͎͒`(1265419334)
        val FIELD_PARAMS = dc.`_̍_̓_`(-740732719)
        val FIELD_LOG_TAG = dc.`ǒɎɍɔ`(-2033733084)
        val COMMON_VALUE = dc.`ǌʑɔǎ`(-111753334)
        val FIELD_COMMON = dc.`_̍_̓_`(-740376471)
        val LOG_TAG: String = dc.`ʒ_͏ƌ`(-803220747)

        LogManager.instance.pushLog("${dc.`ɒɏ̎ʌ`(1515148147)}$response")

        try {
            jsonObject = JSONObject(response)
            val status = jsonObject.optInt("status")
            if (status == 1) {
                jsonObject = JSONObject(response)

                // A missing or non-object "result" throws JSONException, which sends control to
                // the catch block.
                val resultObject = jsonObject.getJSONObject("result")
                val paymentKey = resultObject.optString("payment_key")
                val productId = resultObject.optString("product_id")
                completion.invoke(WMSDKCore.ResultCode.Success.ordinal, paymentKey)
            } else {
                val errorObject = jsonObject.getJSONObject("error")
                // optInt gives 0 when errorCode is absent.
                val errorCode = errorObject.optInt("errorCode")

                LogManager.instance.pushLog("[onFailed] errorCode : $errorCode")
                // The completion runs before the debug record is built and sent, so the caller is
                // notified first.
                completion.invoke(errorCode, null)
                val debugLog = JsonObject()
                debugLog.addProperty(FIELD_COMMON, COMMON_VALUE)
                debugLog.addProperty(FIELD_LOG_TAG, LOG_TAG)

                val debugParams = JsonObject()
                debugParams.addProperty(FIELD_USER_ID, userId)
                debugLog.add(FIELD_PARAMS, debugParams)
                debugLog.addProperty(FIELD_RESPONSE, response)

                sendDebugLog(LOG_TAG, debugLog)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code, null)
            val debugLog = JsonObject()
            debugLog.addProperty(FIELD_COMMON, COMMON_VALUE)
            debugLog.addProperty(FIELD_LOG_TAG, LOG_TAG)

            val debugParams = JsonObject()
            debugParams.addProperty(FIELD_USER_ID, userId)
            debugLog.add(FIELD_PARAMS, debugParams)

            // e.message may be null, and Gson records a null string as JSON null.
            debugLog.addProperty(FIELD_RESPONSE, e.message)
            sendDebugLog(LOG_TAG, debugLog)
        }
    }
}
