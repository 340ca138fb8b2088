/*
 * Maps the server reply to a set-item request onto a single Int result code for the completion.
 * Status 1 yields the success code, another status yields the server's errorCode, and unparseable
 * JSON or a missing "result" or "error" object yields InvalidResponseData.
 */
package com.valdaria.wmsdk.billing.entity

import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONException
import org.json.JSONObject

internal class SetItemCallback(
    private val completion: (Int) -> Unit,
) : (String) -> Unit {

    override fun invoke(response: String) {
        var jsonObject: JSONObject
        LogManager.instance.pushLog("${dc.`ˏ͔͑Ɏ`(108931119)}$response")
        try {
            jsonObject = JSONObject(response)
            val status = jsonObject.optInt("status")
            if (status == 1) {
                jsonObject = JSONObject(response)

                val resultObject = jsonObject.getJSONObject("result")

                val paymentKey = resultObject.optString("payment_key")
                val productId = resultObject.optString("product_id")
                completion.invoke(WMSDKCore.ResultCode.Success.ordinal)
            } else {
                val errorObject = jsonObject.getJSONObject("error")
                // optInt returns 0 when errorCode is absent, and that 0 is passed to the
                // completion.
                val errorCode = errorObject.optInt("errorCode")
                LogManager.instance.pushLog("[setItem] errorCode : $errorCode")
                completion.invoke(errorCode)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            completion.invoke(WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code)
        }
    }
}
