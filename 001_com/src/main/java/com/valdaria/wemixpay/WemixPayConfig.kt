/*
 * Holds the chosen environment, language and theme, and toString joins their own toString texts
 * between fixed strings.
 */
package com.valdaria.wemixpay

import com.lanririo.dc

data class WemixPayConfig(
    val env: WemixPayEnv,
    val language: WemixPayLanguage,
    val theme: WemixPayTheme
) {
    override fun toString(): String {
        return "${dc.`ɒɏ̎ʌ`(1515271827)}${env}${dc.`ǌʑɔǎ`(-112497022)}${language}${dc.`ʒ_͏ƌ`(-805147907)}${theme})"
    }
}
