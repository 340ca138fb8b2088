/*
 * Maps integer codes to native events; fromValue returns null for unlisted codes such as 3.
 */
package com.valdaria.wemixpay.data

enum class WemixReceiveNativeEvent(val value: Int) {
    COMPLETE(1),
    AUTHRESULT(2);

    companion object {
        fun fromValue(value: Int): WemixReceiveNativeEvent? = values().find { it.value == value }
    }
}
