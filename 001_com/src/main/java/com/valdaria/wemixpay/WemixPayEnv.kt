/*
 * Maps code 0 to STAGE and code 1 to PROD, and any other code gives PROD.
 */
package com.valdaria.wemixpay

enum class WemixPayEnv(val value: Int) {
    STAGE(0),
    PROD(1);

    companion object {
        fun fromValue(value: Int): WemixPayEnv =
            values().firstOrNull { it.value == value } ?: PROD
    }
}
