/*
 * Carries the single access token to check in a validation request.
 */
package com.valdaria.wemixpay.data

data class ApiValidateTokenRequest(
    val accessToken: String
)
