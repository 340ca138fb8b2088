/*
 * Holds one WemixPay item as three strings and an integer quantity; clear resets them to "" and 0,
 * and toString renders all four as JSON.
 */
package com.valdaria.wmsdk.billing.entity

import com.google.gson.JsonObject
import com.lanririo.dc

class WemixPayPurchaseInfo {
    var productId = ""
    var productPrice = ""
    var productCurrency = ""
    var productQuantity = 0

    fun clear() {
        productId = ""
        productPrice = ""
        productCurrency = ""
        productQuantity = 0
    }

    override fun toString(): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty(dc.`ʍȍ͏͔`(-176699823), productId)
        jsonObject.addProperty(dc.`ˑȑ̑Ǝ`(1842061014), productPrice)
        jsonObject.addProperty(dc.`_Ɣɓɏ`(-1254119246), productCurrency)
        // Quantity is added as a Number, so it appears unquoted in the JSON text.
        jsonObject.addProperty(dc.`Ɏɒƌɍ`(1588751620), productQuantity)

        return jsonObject.toString()
    }
}
