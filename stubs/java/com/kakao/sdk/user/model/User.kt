// STAND-IN for the Kakao SDK's user model (com.kakao.sdk:v2-user is not served here): the user id and the
// Kakao account's profile fields the project reads.
package com.kakao.sdk.user.model

data class User(
    val id: Long?,
    val kakaoAccount: Account? = null,
)

data class Account(
    val name: String? = null,
    val email: String? = null,
)
