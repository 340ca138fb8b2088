/*
 * Declares the auth SDK's shared enums: login platform types with their join codes, auth error
 * codes with numeric values, and device registration states. PlatformType.fromString and
 * DeviceRegistrationStatusType.fromCode turn stored or received values back into constants. The
 * ErrorCodeAuth values are what getAuthSdkError and the related mappers return.
 */
package com.valdaria.wmsdk.auth.base

import androidx.annotation.Keep
import com.lanririo.dc

@Keep
class WMSDKAuth {
    companion object {
        const val LOG_SDK_TYPE = "AUTH"
    }

    /**
     * joinType values skip 5 and 6. fromString matches the names the provider is stored under
     * (the constants' names), ignoring case; any unknown string gives None.
     */
    @Keep
    enum class PlatformType(val joinType: Int) {
        None(-1),
        Guest(0),
        Google(1),
        Apple(2),
        Facebook(3),
        Line(4),
        Kakao(7),
        Weplat(8),
        Totp(9),
        Steam(10);

        companion object {
            fun fromString(value: String): PlatformType {
                return when (value.lowercase()) {
                    Google.name.lowercase() -> Google
                    Guest.name.lowercase() -> Guest
                    Apple.name.lowercase() -> Apple
                    Facebook.name.lowercase() -> Facebook
                    Kakao.name.lowercase() -> Kakao
                    Weplat.name.lowercase() -> Weplat
                    Totp.name.lowercase() -> Totp
                    Line.name.lowercase() -> Line
                    Steam.name.lowercase() -> Steam
                    None.name.lowercase() -> None
                    else -> None
                }
            }
        }
    }

    /**
     * Values are not in declaration order: 1400, 1403 and 1500 mirror HTTP status classes, and
     * 1010–1013 are declared last. Callers should read code and not rely on ordinal.
     */
    enum class ErrorCodeAuth(val code: Int) {
        NotPrepared(1000),
        CancelLogin(1001),
        InvalidIdToken(1002),
        InvalidAccessToken(1003),
        NotSupportOsVersion(1004),
        InvalidResponseData(1005),
        InvalidClientId(1006),
        NotSupportedPlatformType(1007),
        InvalidRefreshToken(1008),
        LoginError(1009),
        NotYetLoggedIn(1112),
        LinkGuestError(1113),
        AlreadyLinkedAccount(1114),
        LinkGuestPartialFailure(1115),
        UndefinedHttpStatusError(1116),
        AuthHttpError(1117),
        AuthHttpClientError(1400),
        AuthAccessDeniedError(1403),
        AuthHttpServerError(1500),
        AuthSdkError(1118),
        TimeoutError(1119),
        JSONParsingError(1120),
        DeviceSecurityNotRegistered(1010),
        DeviceSecurityRequiredRegister(1011),
        DeviceSecurityCompletedRegister(1012),
        DeviceDeletedSuccess(1013)
    }

    /**
     * code -1 marks a status not yet queried.
     */
    enum class DeviceRegistrationStatusType(val code: Int, val message: String) {
        NONE(-1, "기기 등록 상태 조회 필요"),
        DEVICE_NOT_REGISTERED(0, "보안 서비스 가입 필요"),
        DEVICE_REQUIRED_REGISTER(1, "기기 등록 필요"),
        DEVICE_COMPLETE_REGISTER(2, "기기 등록 완료");

        companion object {
            /**
             * Any code outside -1 to 2, such as 3, gives null rather than NONE, so callers must
             * handle null.
             */
            fun fromCode(code: Int): DeviceRegistrationStatusType? {
                return values().find { it.code == code }
            }
        }
    }
}
