// STAND-IN for the Kakao SDK's OAuthToken (com.kakao.sdk:v2-auth is not served here).
package com.kakao.sdk.auth.model

data class OAuthToken(
    val accessToken: String,
    val refreshToken: String,
    val idToken: String? = null,
    val scopes: List<String>? = null,
)
