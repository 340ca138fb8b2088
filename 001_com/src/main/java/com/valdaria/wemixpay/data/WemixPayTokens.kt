/*
 * Holds an access and refresh token pair, both nullable and mutable, defaulting to null.
 */
package com.valdaria.wemixpay.data

import com.lanririo.dc

data class WemixPayTokens(
    var accessToken: String? = null,
    var refreshToken: String? = null
) {
    override fun toString(): String {
        return dc.`ɔɍǏʏ`(914341040) + accessToken + dc.`ǒɎɍɔ`(-2033625812) + refreshToken + ")"
    }
}
