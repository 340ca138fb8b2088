/*
 * Parses a purchased-info server reply and hands the caller a JSON string. When status is 1 it
 * passes the serialized result object, for any other status the serialized error object, and when
 * the body or the expected object cannot be parsed an empty string. No separate code goes with it,
 * so the caller must tell these cases apart from the string's content.
 */
package com.valdaria.wmsdk.billing.entity

import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlin.jvm.internal.Lambda
import org.json.JSONException
import org.json.JSONObject

internal class BillingPlatformV1PerformGetPurchasedInfo1(
    private val completion: (String) -> Unit
) : Lambda<Unit>(1),
    (String) -> Unit {

    override operator fun invoke(result: String) {
        LogManager.getInstance().pushLog(dc.`_̍_̓_`(-741640535) + result)
        // Reading status in its own try lets a body that is not JSON return "" before any branch
        // is chosen.
        var status = 0
        try {
            status = JSONObject(result).optInt("status")
        } catch (e: JSONException) {
            e.printStackTrace()
            completion.invoke("")
            return
        }
        try {
            if (status == 1) {
                val responseResult =
                    JSONObject(result).getJSONObject("result")
                responseResult.optString("product_id")
                val result = responseResult.toString()
                completion.invoke(result)
            } else {
                // If the reply has no error object, this throws and also ends in an empty string.
                val error =
                    JSONObject(result).getJSONObject("error")
                val errorCode = error.optInt("errorCode")
                LogManager.getInstance().pushLog("[getPurhcasedInfo] errorCode : " + errorCode)

                val data = error.toString()
                completion.invoke(data)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            completion.invoke("")
        }
    }
}
