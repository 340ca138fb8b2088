package com.valdaria.wmsdk.auth.data.repository

import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.model.AgreementStatus
import com.valdaria.wmsdk.auth.data.model.LinkResult
import com.valdaria.wmsdk.auth.data.model.PrepareResult
import com.lanririo.dc

/**
 * The auth server calls and the locally kept login state, as AuthPlatform carries them out.
 * Completions get (code, message); code 0 (Define.SDK_RESULT_SUCCESS) is success.
 */
interface AuthRepository {

    /**
     * Keys of the login state in the SDK's SharedPreferences. The token and expiry keys are the
     * ones AuthTokenManager (and billing's and push's readers) use for the same values.
     */
    enum class CachedKey(val key: String) {
        KeyAccessToken(dc.`_Ɣɓɏ`(-1254214662)),
        KeyRefreshToken(dc.`_Ɣɓɏ`(-1254215086)),
        KeyExpireInToken(dc.`_Ɣɓɏ`(-1254215350)),
        KeyProvider("provider"),
        KeyGuestId("guest_id")
    }

    fun agreeTerms(completion: (Int, String) -> Unit)
    fun autoLogin(loginType: WMSDKAuth.PlatformType, completion: (Int, String) -> Unit)
    fun cancelUnregister(completion: (Int, String) -> Unit)
    fun clearAccessTokenData()
    fun clearAllLocalData()
    fun extendAccessToken(completion: (Int, String) -> Unit)
    fun getLocalDataGuestId(): String
    fun getUserInfo(accessToken: String, refreshToken: String, completion: (Int, String) -> Unit)
    fun linkGuest(targetLinkPlatformType: WMSDKAuth.PlatformType, idpToken: String, completion: (LinkResult) -> Unit)
    fun login(token: String, platformType: WMSDKAuth.PlatformType, completion: (Int, String) -> Unit)
    fun loginGuest(completion: (Int, String) -> Unit)
    fun logout()
    fun otpLogin(completion: (Int, String) -> Unit)
    fun prepare(completion: (PrepareResult) -> Unit)
    fun setAgreementsStatus(agreementStatus: AgreementStatus, completion: (Int, String) -> Unit)
    fun unregister(completion: (Int, String) -> Unit)
    fun updateLocalTokenData(accessToken: String, refreshToken: String, expire: String, provider: String)
    fun updateTotpVerificationRequired(completion: (Int, String) -> Unit)
    fun verityUserId(completion: (Int, String) -> Unit)
}
