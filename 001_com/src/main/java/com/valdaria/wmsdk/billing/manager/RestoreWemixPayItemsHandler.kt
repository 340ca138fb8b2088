/*
 * Turns a WemixPay restore reply's message array into a JSONArray and passes it with the result
 * code to the caller. When the code is not Success it also sends a debug log holding params, the
 * code and the array's text.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc
import org.json.JSONArray

internal class RestoreWemixPayItemsHandler(
    private val completion: (Int, JSONArray) -> Unit,
    private val params: JsonObject,
) : (Int, Array<String>?) -> Unit {

    override fun invoke(resultCode: Int, messages: Array<String>?) {
        // If building the array throws, the caller gets an empty array instead of an exception.
        val resultData = try {
            JSONArray(messages)
        } catch (e: Exception) {
            JSONArray()
        }
        // The caller is answered first; logging follows and happens only on failure.
        completion(resultCode, resultData)

        if (resultCode != WMSDKCore.ResultCode.Success.code) {
            val messageData = JsonObject()
            messageData.add(dc.`_̍_̓_`(-740732719), params)
            messageData.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ɒˎ͎͒`(1266177870))
            val errorCodeData = JsonObject()
            errorCodeData.addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
            errorCodeData.addProperty("data", resultData.toString())
            // The failure log nests the result code and the array's JSON text under a response
            // object.
            messageData.add("response", errorCodeData)
            sendDebugLog(dc.`ɒˎ͎͒`(1266177870), messageData)
        }
    }

}
