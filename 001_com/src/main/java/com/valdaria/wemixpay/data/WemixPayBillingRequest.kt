/*
 * Billing request made only of string fields, nested inside OpenWemixPayData.
 */
package com.valdaria.wemixpay.data

data class WemixPayBillingRequest(
    val uuid: String,
    val language: String,
    val host: String,
)
