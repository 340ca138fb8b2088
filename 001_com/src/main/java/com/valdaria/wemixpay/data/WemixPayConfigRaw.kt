/*
 * Raw config with environment, language and theme stored as Int codes.
 */
package com.valdaria.wemixpay.data

data class WemixPayConfigRaw(
    val wemixPayEnv: Int,
    val language: Int,
    val theme: Int,
)
