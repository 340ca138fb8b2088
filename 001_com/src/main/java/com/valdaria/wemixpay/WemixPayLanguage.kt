/*
 * Maps integer codes 0 to 4 to five languages, and any other code gives EN.
 */
package com.valdaria.wemixpay

import com.lanririo.dc

enum class WemixPayLanguage(val value: Int) {
    EN(0),
    KO(1),
    ZH_HANS(2),
    ZH_HANT(3),
    PT(4);

    /**
     * This text is what WemixPayConfig.toString prints for the language.
     */
    override fun toString(): String {
        return when (this) {
            EN -> dc.`ɒˎ͎͒`(1265015550)
            KO -> "ko"
            ZH_HANS -> dc.`_̍_̓_`(-741014679)
            ZH_HANT -> dc.`ɒɏ̎ʌ`(1515272123)
            PT -> dc.`ǒɎɍɔ`(-2033364308)
        }
    }

    companion object {
        @JvmStatic
        fun fromValue(value: Int): WemixPayLanguage =
            values().firstOrNull { it.value == value } ?: EN
    }
}
