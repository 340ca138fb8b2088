/*
 * Carries the current access and refresh tokens in a token regeneration request.
 */
package com.valdaria.wemixpay.data

data class ApiRegenTokenRequest(
    val accessToken: String,
    val refreshToken: String
)
