/*
 * Pairs a user's game id with the WemixPayBillingRequest it belongs to.
 */
package com.valdaria.wemixpay.data

data class OpenWemixPayData(
    val userGameId: String,
    val request: WemixPayBillingRequest
)
