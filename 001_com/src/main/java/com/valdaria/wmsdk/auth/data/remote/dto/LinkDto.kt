/*
 * Models the two JSON shapes of a link response as Gson-mapped data classes under one sealed
 * parent. Success and Failure both carry status and result, but their result payloads differ, and
 * only Failure carries an error object. Each @SerializedName ties a Kotlin property to its
 * snake_case JSON key, so renaming a property leaves the wire format unchanged, while changing the
 * string breaks the mapping. Token details live in the shared TokenInfoDto, which both result
 * types reference.
 */
package com.valdaria.wmsdk.auth.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Being sealed, every subtype is declared here, so a when over LinkDto can cover Success and
 * Failure without an else branch.
 */
sealed class LinkDto {
    
    /**
     * Result has no default, so unlike the other classes here Success has no parameterless Kotlin
     * constructor.
     */
    data class Success(
        @SerializedName("status")
        val status: Int = 1,
        @SerializedName("result")
        val result: SuccessResultDto
    ) : LinkDto() {
        data class SuccessResultDto(
            @SerializedName("token_info")
            val tokenInfo: TokenInfoDto = TokenInfoDto(),
            @SerializedName("login_country")
            val loginCountry: String = "",
            @SerializedName("user_infos")
            val userInfos: UserInfosDto = UserInfosDto(),
            @SerializedName("constant_data")
            val constantData: String? = null
        )

        data class UserInfosDto(
            @SerializedName("user_info")
            val userInfo: UserInfoDto = UserInfoDto(),
            @SerializedName("two_factor_status")
            val twoFactorStatus: Int = 0,
            @SerializedName("verification_info")
            val verificationInfo: VerificationInfoDto = VerificationInfoDto(),
            @SerializedName("refund_blocks")
            val refundBlocks: List<String> = emptyList()
        )

        /**
         * Distinct from Failure.UserInfoDto; the name UserInfoDto inside each subclass resolves to
         * that subclass's own nested class. Dates are mixed: joinDate is text, while quitDate and
         * blockedDate are Long.
         */
        data class UserInfoDto(
            @SerializedName("userkey")
            val userKey: String = "",
            @SerializedName("user_id")
            val userId: String = "",
            @SerializedName("join_type")
            val joinType: String = "",
            @SerializedName("join_date")
            val joinDate: String = "",
            @SerializedName("email_cert")
            val emailCert: String = "",
            @SerializedName("policy_agree")
            val policyAgree: Int = 0,
            @SerializedName("quit")
            val quit: Int = 0,
            @SerializedName("quit_date")
            val quitDate: Long = 0L,
            @SerializedName("blocked")
            val blocked: Int = 0,
            @SerializedName("blocked_date")
            val blockedDate: Long = 0L,
            @SerializedName("blocked_type")
            val blockedType: String = ""
        )
        
        data class VerificationInfoDto(
            @SerializedName("required")
            val required: Boolean = false,
            @SerializedName("url")
            val url: String = ""
        )
    }
    
    data class Failure(
        @SerializedName("status")
        val status: Int = 0,
        @SerializedName("result")
        val result: FailureResultDto = FailureResultDto(),
        @SerializedName("error")
        val error: ErrorDto = ErrorDto()
    ) : LinkDto() {
        /**
         * tokenInfo is nullable here but non-null with an empty default in SuccessResultDto.
         */
        data class FailureResultDto(
            @SerializedName("user_info")
            val userInfo: UserInfoDto = UserInfoDto(),
            @SerializedName("token_info")
            val tokenInfo: TokenInfoDto? = null
        )

        data class UserInfoDto(
            @SerializedName("app_code")
            val appCode: String = "",
            @SerializedName("userkey")
            val userKey: String = "",
            @SerializedName("user_id")
            val userId: String = ""
        )
    }

    /**
     * All four values, including expiresIn, are held as strings and default to empty.
     */
    data class TokenInfoDto(
        @SerializedName("access_token")
        val accessToken: String = "",
        @SerializedName("refresh_token")
        val refreshToken: String = "",
        @SerializedName("token_reissued")
        val tokenReissued: String = "",
        @SerializedName("expires_in")
        val expiresIn: String = ""
    )
}
