/*
 * Passes a product info lookup result straight to the caller, then sends a debug log when the
 * result code is not Success. The log holds params, the code and the product's text form.
 */
package com.valdaria.wmsdk.billing.manager

import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.entity.ProductInfo
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

internal class WemixPayItemInfoHandler(
    private val completion: (Int, ProductInfo?) -> Unit,
    private val params: JsonObject,
) : (Int, ProductInfo?) -> Unit {

    override fun invoke(resultCode: Int, productInfo: ProductInfo?) {
        // The caller gets the result before any logging, whether or not it succeeded.
        completion(resultCode, productInfo)

        if (resultCode != WMSDKCore.ResultCode.Success.code) {
            val messageData = JsonObject()
            messageData.add(dc.`_̍_̓_`(-740732719), params)
            messageData.addProperty(dc.`ǒɎɍɔ`(-2033733084), dc.`ˏ͔͑Ɏ`(108954063))
            val errorCodeData = JsonObject()
            errorCodeData.addProperty(dc.`ˏ͔͑Ɏ`(107956455), resultCode)
            // A null product logs an empty data string rather than null.
            val data = productInfo?.toString() ?: ""
            errorCodeData.addProperty("data", data)
            messageData.add("response", errorCodeData)
            sendDebugLog(dc.`ˏ͔͑Ɏ`(108954063), messageData)
        }
    }

}
