/*
 * Maps code 0 to LIGHT and code 1 to DARK, and any other code gives LIGHT.
 */
package com.valdaria.wemixpay

import com.lanririo.dc

enum class WemixPayTheme(val value: Int) {
    LIGHT(0),
    DARK(1);

    /**
     * This text is what WemixPayConfig.toString prints for the theme.
     */
    override fun toString(): String {
        return when (this) {
            LIGHT -> "light"
            DARK -> dc.`ˏ͔͑Ɏ`(106974615)
        }
    }

    companion object {
        @JvmStatic
        fun fromValue(value: Int): WemixPayTheme =
            values().firstOrNull { it.value == value } ?: LIGHT
    }
}
