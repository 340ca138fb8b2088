/*
 * Holds a product's id, name, price, currency and country as mutable strings. clear() resets all
 * five, and toString() joins only the first four between fixed strings, so country never appears
 * in the text.
 */
package com.valdaria.wmsdk.billing.entity

import com.lanririo.dc

class ProductInfo {

    var productId: String = ""

    var productName: String = ""

    var productPrice: String = ""

    var productCurrency: String = ""

    var productCountry: String = ""

    fun clear() {
        productId = ""
        productName = ""
        productPrice = ""
        productCurrency = ""
        productCountry = ""
    }

    override fun toString(): String {
        // trimMargin removes each line's leading whitespace through a '|' and drops a blank first
        // or last line.
        val productInfoString = (dc.`_Ɣɓɏ`(-1254125534) + productId +
                dc.`ˑȑ̑Ǝ`(1842062886) + productName +
                dc.`ʍȍ͏͔`(-176669695) + productPrice +
                dc.`Ɍ_ǌȓ`(-301760632) + productCurrency +
                dc.`ˑȑ̑Ǝ`(1842047110)).trimMargin()

        return productInfoString
    }
}

// The Java accessor forms the stores call from Kotlin.
fun ProductInfo.getProductId(): String = productId
/**
 * These extensions compile to static functions, so they do not clash with the property accessors.
 * productName gets only a setter form here and productCountry none.
 */
fun ProductInfo.setProductId(productId: String) { this.productId = productId }
fun ProductInfo.setProductName(productName: String) { this.productName = productName }
fun ProductInfo.getProductPrice(): String = productPrice
fun ProductInfo.setProductPrice(productPrice: String) { this.productPrice = productPrice }
fun ProductInfo.getProductCurrency(): String = productCurrency
fun ProductInfo.setProductCurrency(productCurrency: String) { this.productCurrency = productCurrency }
