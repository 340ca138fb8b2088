/*
 * Keeps a payment key and product id; clear resets both to "", and toString joins them with dc
 * pieces.
 */
package com.valdaria.wmsdk.billing.entity

import com.lanririo.dc

class RefundInfo {
    var paymentKey = ""
    var productId = ""

    fun clear() { paymentKey = ""
        productId = "" }

    override fun toString() = (dc.`ȍɎˏ̏`(-1669944267) + paymentKey + dc.`Ɍ_ǌȓ`(-301775896) + productId +
            dc.`Ɏɒƌɍ`(1588752276)).trimMargin()

}
