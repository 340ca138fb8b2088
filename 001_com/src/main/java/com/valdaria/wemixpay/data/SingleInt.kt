/*
 * Wraps a single Int in a one-field data class.
 */
package com.valdaria.wemixpay.data

data class SingleInt(
    val value: Int
)
