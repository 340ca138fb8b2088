package com.valdaria.wmsdk.billing.entity

import com.lanririo.dc

internal class PurchaseInfo {
    var productId = ""
    var paymentKey = ""
    var purchaseToken = ""
    var orderId = ""
    var originalJson = ""

    /**
     * Resets every field to empty so the instance can be reused.
     */
    fun clear() { productId = ""
        paymentKey = ""
        purchaseToken = ""
        orderId = ""
        originalJson = "" }

    /**
     * Carries only productId and paymentKey; token, orderId and originalJson are left out.
     */
    fun toJsonString() = dc.`_Ɣɓɏ`(-1254125534) + productId + dc.`ˑȑ̑Ǝ`(1842059974) + paymentKey + dc.`_͎̒__`(2096903971)
    override fun toString() = (dc.`_Ɣɓɏ`(-1254125534) + productId + dc.`ˑȑ̑Ǝ`(1842059806) + paymentKey +
            dc.`ˑȑ̑Ǝ`(1842047110)).trimMargin()

}
