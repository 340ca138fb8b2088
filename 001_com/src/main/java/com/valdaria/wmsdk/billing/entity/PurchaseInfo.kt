/*
 * Holds one store purchase as five string fields that start as "" and that clear resets to "".
 * Both text forms join dc pieces with productId and paymentKey only, leaving out the token, order
 * id and JSON fields.
 */
package com.valdaria.wmsdk.billing.entity

import com.lanririo.dc

class PurchaseInfo {
    var productId = ""
    var paymentKey = ""
    var purchaseToken = ""
    var orderId = ""
    var originalJson = ""

    fun clear() { productId = ""
        paymentKey = ""
        purchaseToken = ""
        orderId = ""
        originalJson = "" }

    fun toJsonString() = dc.`_Ɣɓɏ`(-1254125534) + productId + dc.`ˑȑ̑Ǝ`(1842059974) + paymentKey + dc.`_͎̒__`(2096903971)
    /**
     * trimMargin runs on the joined text, removing leading whitespace and the "|" prefix from each
     * line, a step toJsonString skips.
     */
    override fun toString() = (dc.`_Ɣɓɏ`(-1254125534) + productId + dc.`ˑȑ̑Ǝ`(1842059806) + paymentKey +
            dc.`ˑȑ̑Ǝ`(1842047110)).trimMargin()

}

// The Java accessor forms the stores call from Kotlin.
fun PurchaseInfo.setProductId(productId: String) { this.productId = productId }
fun PurchaseInfo.setPurchaseToken(purchaseToken: String) { this.purchaseToken = purchaseToken }
fun PurchaseInfo.setOrderId(orderId: String) { this.orderId = orderId }
fun PurchaseInfo.setOriginalJson(originalJson: String) { this.originalJson = originalJson }
