/*
 * Access and refresh token pair, nested as the Data field of ApiRegenTokenResponse.
 */
package com.valdaria.wemixpay.data

data class ApiTokenData(
    val accessToken: String,
    val refreshToken: String
)
