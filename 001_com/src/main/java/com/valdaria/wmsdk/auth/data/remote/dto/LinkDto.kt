package com.valdaria.wmsdk.auth.data.remote.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both outcomes share only TokenInfoDto; each keeps its own nested types, so Success.UserInfoDto
 * and Failure.UserInfoDto are unrelated classes.
 */
sealed class LinkDto {
    
    /**
     * status defaults to 1 here and to 0 in Failure. result has no default, so a Success cannot be
     * built without one.
     */
    data class Success(
        @c_2("status")
        val status: Int = 1,
        @c_2("result")
        val result: SuccessResultDto
    ) : LinkDto() {
        data class SuccessResultDto(
            @c_2("token_info")
            val tokenInfo: TokenInfoDto = TokenInfoDto(),
            @c_2("login_country")
            val loginCountry: String = "",
            @c_2("user_infos")
            val userInfos: UserInfosDto = UserInfosDto(),
            @c_2("constant_data")
            val constantData: String? = null
        )

        data class UserInfosDto(
            @c_2("user_info")
            val userInfo: UserInfoDto = UserInfoDto(),
            @c_2("two_factor_status")
            val twoFactorStatus: Int = 0,
            @c_2("verification_info")
            val verificationInfo: VerificationInfoDto = VerificationInfoDto(),
            @c_2("refund_blocks")
            val refundBlocks: List<String> = emptyList()
        )

        /**
         * Missing fields fall back to empty strings and zeros, so 0L for quitDate or blockedDate
         * cannot be told apart from an absent date.
         */
        data class UserInfoDto(
            @c_2("userkey")
            val userKey: String = "",
            @c_2("user_id")
            val userId: String = "",
            @c_2("join_type")
            val joinType: String = "",
            @c_2("join_date")
            val joinDate: String = "",
            @c_2("email_cert")
            val emailCert: String = "",
            @c_2("policy_agree")
            val policyAgree: Int = 0,
            @c_2("quit")
            val quit: Int = 0,
            @c_2("quit_date")
            val quitDate: Long = 0L,
            @c_2("blocked")
            val blocked: Int = 0,
            @c_2("blocked_date")
            val blockedDate: Long = 0L,
            @c_2("blocked_type")
            val blockedType: String = ""
        )
        
        data class VerificationInfoDto(
            @c_2("required")
            val required: Boolean = false,
            @c_2("url")
            val url: String = ""
        )
    }
    
    data class Failure(
        @c_2("status")
        val status: Int = 0,
        @c_2("result")
        val result: FailureResultDto = FailureResultDto(),
        @c_2("error")
        val error: ErrorDto = ErrorDto()
    ) : LinkDto() {
        /**
         * tokenInfo is nullable here, unlike Success, where an empty TokenInfoDto stands in.
         */
        data class FailureResultDto(
            @c_2("user_info")
            val userInfo: UserInfoDto = UserInfoDto(),
            @c_2("token_info")
            val tokenInfo: TokenInfoDto? = null
        )

        data class UserInfoDto(
            @c_2("app_code")
            val appCode: String = "",
            @c_2("userkey")
            val userKey: String = "",
            @c_2("user_id")
            val userId: String = ""
        )
    }

    /**
     * All four fields are strings, expiresIn included, so callers must parse any number
     * themselves.
     */
    data class TokenInfoDto(
        @c_2("access_token")
        val accessToken: String = "",
        @c_2("refresh_token")
        val refreshToken: String = "",
        @c_2("token_reissued")
        val tokenReissued: String = "",
        @c_2("expires_in")
        val expiresIn: String = ""
    )
}
