/*
 * Groups three required integer settings, env, language and theme, in an immutable data class.
 */
package com.valdaria.wemixpay.data

import com.lanririo.dc

data class WemixPayMobileInitConfig(
    val env: Int,
    val language: Int,
    val theme: Int
) {
    override fun toString(): String {
        return dc.`ʒ_͏ƌ`(-805145163) + env + dc.`ǌʑɔǎ`(-112497022) + language + dc.`ʒ_͏ƌ`(-805147907) + theme + ")"
    }
}
