/*
 * Handles the server reply to a receipt verification made for a restore. It differs from
 * VerifyReceiptCallback in three ways: the payment key is read from an object whose name comes
 * from a dc call, the error path still tries to recover a payment key, and every debug record also
 * carries billingInfo.toString(). The completion therefore may get a non-null key even with an
 * error code. Debug records are sent through sendDebugLog after the completion runs.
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

internal class VerifyReceiptForRestoreCallback(
    private val completion: (Int, String?) -> Unit,
    private val userId: String,
    private val billingInfo: BillingInfo,
) : (String) -> Unit {

    override fun invoke(response: String) {
        var jsonObject: JSONObject

        val FIELD_RESPONSE = dc.`ǌʑɔǎ`(-113083422)
        val FIELD_BILLING_INFO = dc.`ǌʑɔǎ`(-111759686)
        val FIELD_USER_ID = dc.`ɒˎ͎͒`(1265419334)
        val FIELD_PARAMS = dc.`_̍_̓_`(-740732719)
        val FIELD_LOG_TAG = dc.`ǒɎɍɔ`(-2033733084)
        val COMMON_VALUE = dc.`ǌʑɔǎ`(-111753334)
        val FIELD_COMMON = dc.`_̍_̓_`(-740376471)
        val LOG_TAG: String = dc.`ǌʑɔǎ`(-111750262)

        LogManager.instance.pushLog("${dc.`ˏ͔͑Ɏ`(108931951)}$response")

        try {
            jsonObject = JSONObject(response)
            val status = jsonObject.optInt("status")
            if (status == 1) {
                jsonObject = JSONObject(response)
                // getJSONObject throws JSONException if this object is missing, which leads to
                // InvalidResponseData with a null key.
                val payloadObject = jsonObject.getJSONObject(dc.`ǌʑɔǎ`(-113212102))
                val paymentKey = payloadObject.optString(dc.`ɒɏ̎ʌ`(1515134115))
                val productId = payloadObject.optString("product_id")
                completion.invoke(WMSDKCore.ResultCode.Success.ordinal, paymentKey)
            } else {
                val errorObject = jsonObject.getJSONObject("error")
                // getJSONObject throws if "error" is missing, and optInt gives 0 for an absent
                // errorCode.
                val errorCode = errorObject.optInt("errorCode")

                // The payment key may be nested one level deeper in the error response
                val payloadObject = JSONObject(response).optJSONObject(dc.`ǌʑɔǎ`(-113212102))
                // Each level uses optJSONObject and safe calls, so a missing or non-object level
                // gives a null paymentKey instead of throwing.
                val nestedPayloadObject =
                    payloadObject?.optJSONObject(dc.`ǌʑɔǎ`(-113212102))
                // If the nested object exists but lacks the key, optString returns "" rather than
                // null, so the caller can get an empty key.
                val paymentKey = nestedPayloadObject?.optString(dc.`ɒɏ̎ʌ`(1515134115))
                LogManager.instance.pushLog("[verifyReceiptForRestore] errorCode : $errorCode, paymentKey : $paymentKey")
                // The error code and whatever key was recovered go to the completion before the
                // debug record is sent.
                completion.invoke(errorCode, paymentKey)

                val debugLog = JsonObject()
                debugLog.addProperty(FIELD_COMMON, COMMON_VALUE)
                debugLog.addProperty(FIELD_LOG_TAG, LOG_TAG)

                val debugParams = JsonObject()
                debugParams.addProperty(FIELD_USER_ID, userId)
                // billingInfo is added only through its toString() output.
                debugParams.addProperty(FIELD_BILLING_INFO, billingInfo.toString())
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
            debugParams.addProperty(FIELD_BILLING_INFO, billingInfo.toString())
            debugLog.add(FIELD_PARAMS, debugParams)

            // When e.message is null, Gson stores JSON null in the response field.
            debugLog.addProperty(FIELD_RESPONSE, e.message)
            sendDebugLog(LOG_TAG, debugLog)
        }
    }
}
