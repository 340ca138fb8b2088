/*
 * Maps integer codes to states; fromValue(5) or fromValue(null) finds no match and returns null.
 */
package com.valdaria.wemixpay.data

enum class WemixPayState(val value: Int) {
    Exit(1),
    Success(2),
    Error(3),
    Close(4);

    companion object {
        fun fromValue(integer: Int?): WemixPayState? =
            values().find { it.value == integer }
    }
}
