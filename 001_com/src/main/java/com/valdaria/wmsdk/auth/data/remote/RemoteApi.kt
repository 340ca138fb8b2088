package com.valdaria.wmsdk.auth.data.remote

import com.lanririo.dc
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.remote.dto.LinkDto

interface RemoteApi {
    /**
     * Each entry holds only a path starting with "/", with no host. Changing a uri changes which
     * server route is called, so treat these strings as part of the server contract.
     */
    enum class ApiEndpoints(val uri: String) {
        ApiUriLogin(uri = "/auth/login"), // 로그인 (Login)
        ApiUriAutoLogin(uri = "/auth/auto-login"), // 자동 로그인 (AutoLogin)
        /**
         * The unversioned login paths above and these /api/v1 paths are separate entries, so both
         * sets remain callable.
         */
        ApiUriAuthLogin(uri = "/api/v1/auth/login"), // 로그인 (AuthLogin)
        ApiUriAuthAutoLogin(uri = "/api/v1/auth/auto-login"), // 자동 로그인 (AuthAutoLogin)
        ApiUriLogout(uri = "/oauth/access-token/resource/delete"), // 로그아웃 (Logout)
        ApiUriGetUserInfo(uri = "/user/infos"), // 유저 정보 조회 (GetUserInfo)
        ApiUriExtendAccessToken(uri = "/oauth/access-token/reissue"), // 엑세스 토큰 연장(ExtendAccessToken )
        ApiUriOTPLogin(uri = "/auth/prepare"), // OTP 로그인(OTPLogin)
        ApiUriPrepare(uri="/api/v1/auth/prepare"), // OTP 인증번호 요청 및 인증번호로 로그인
        ApiUriTotpVerificationRequired(uri = "/users/verifications"), // 해당 유저의 본인 인증 여부 확인
        ApiUriLinkGuest(uri = "/auth/link/guest"), // 계정 연동 (LinkGuest)
        ApiUriIsEnableEntrance(uri = "/api/v1/is-enable-entrance"), // 계정 입구 접근이 가능한지 여부
        ApiUriUnregister(uri = "/user/deactivate"), // 계정 해지 (Unregister)
        ApiUriCancelUnregister(uri = "/user/deactivate/revoke"), // 계정 해지 철회 (CancelUnregister)
        ApiUriVerifyUserId(uri = "/verify/user/id"), // 아이디 확인 (VerifyUserId)
        ApiUriAgreeTerms(uri = "/user/policy"), // 약관내용 동의 (AgreeTerms)

        // API v1 ApiUri
        ApiUriAuthToken(uri = "/api/v1/auth/token"),
        /**
         * Device endpoints use the /device/v1 prefix, not /api/v1.
         */
        ApiUriDeviceMidStatus(uri = "/device/v1/mid/status"),
        ApiUriDeviceMidRegisterStatus(uri = "/device/v1/mid/register/status"),
        ApiUriDeviceMidRegister(uri = "/device/v1/mid/register"),
        ApiUriDeviceMidAdd(uri = "/device/v1/mid/add"),
        ApiUriDeviceMidAddStatus(uri = "/device/v1/mid/add/status"),
        ApiUriDeviceSmsSend(uri = "/device/v1/sms/send"),
        ApiUriDeviceSmsCert(uri = "/device/v1/sms/cert"),
        ApiUriDeviceMidList(uri = "/device/v1/mid/list"),
        ApiUriDeviceMidRename(uri = "/device/v1/mid/rename"),
        ApiUriDeviceMidDelete(uri = "/device/v1/mid/delete"),
        ApiUriParentConsentBirthday(uri = "/users/v1/parent-consent/birthday"),
        ApiUriParentConsent(uri = "/users/v1/parent-consent"),
    }

    /**
     * Each value is the preferences key that core stores the service's host under.
     */
    enum class WeplatService(val weplatService: String) {
        Auth(dc.Ɍ_ǌȓ(-301425520)), Account(dc.`ȍɎˏ̏`(-1669499987))
    }

    interface AuthApi {
        /**
         * Links the logged-in guest account to the given platform's account; the outcome comes
         * back as a LinkDto.
         */
        fun requestLinkGuest(
            platformType: WMSDKAuth.PlatformType,
            baseUrl: String,
            profileOauthUid: String,
            accessToken: String,
            guestLoginAccessToken: String,
            appUserId: String,
            completion: (LinkDto) -> Unit
        )
    }
}
