/*
 * Handles this SDK's calls to the remote auth and account services and keeps the resulting session
 * on the device. Most operations follow one path: build a URL from AuthManager's host for the
 * service, build a header map with getHeader, add a JSON, query-string or empty body, then hand
 * the RequestInfo to NetworkManager with a callback object that usually also receives this
 * instance. Session state lives in two shared places: the in-memory AuthManager.instance.user, and
 * one private SharedPreferences file holding the access token, refresh token, expiry, provider
 * name and guest id. Calls that need a live session first run
 * AuthTokenManager.refreshTokenIfNeeded and send their request only when it reports success.
 */
package com.valdaria.wmsdk.auth.entity

import android.content.Context

import com.google.gson.Gson
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthSdkError
import com.valdaria.wmsdk.auth.base.toExceptionAuthError
import com.valdaria.wmsdk.auth.data.model.AgreementStatus
import com.valdaria.wmsdk.auth.data.model.BlockedInfo
import com.valdaria.wmsdk.auth.data.model.LinkResult
import com.valdaria.wmsdk.auth.data.model.OtpInfo
import com.valdaria.wmsdk.auth.data.model.PrepareResult
import com.valdaria.wmsdk.auth.data.remote.AuthApi
import com.valdaria.wmsdk.auth.data.remote.RemoteApi
import com.valdaria.wmsdk.auth.data.remote.dto.ErrorDto
import com.valdaria.wmsdk.auth.data.remote.dto.LinkDto
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.auth.manager.AuthTokenManager
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.NetworkManager.HttpMethod.GET
import com.valdaria.wmsdk.core.network.NetworkManager.HttpMethod.POST
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc

import java.util.Base64

import org.json.JSONArray
import org.json.JSONObject

/**
 * The only state is the Context. Every preference read or write opens the same private
 * SharedPreferences file by the same name, so all methods here share one store for tokens,
 * provider and guest id.
 */
class AuthPlatform (private val context: Context): AuthRepository {

    companion object {
        internal const val ERROR_CODE_ACCOUNT_QUIT = -3001
        internal const val ERROR_CODE_NOT_FOUND = -5
        /**
         * prepare sends this value as auth_type.
         */
        private const val AUTH_TYPE_STEAM = 10
    }

    /**
     * Builds the header map that most requests share. Callers pass only the tokens they need, and
     * the other parameters stay empty. A call to getHeader() with no arguments therefore carries
     * no credentials, which is how login, loginGuest, prepare, isEnableEntrance, otpLogin and
     * updateTotpVerificationRequired send theirs. The device values fall back to "" when
     * CoreManager has no deviceInfo.
     */
    private fun getHeader(accessToken: String = "", refreshToken: String = "", refundList: String = "", completeRefund: String = ""): Map<String, String> {
        val clientId = CoreManager.instance.sdkInfo.clientId
        // When deviceInfo is null, autoLoginParams is null, and calling toString() on it below
        // puts the text "null" into the header value.
        val autoLoginParams = CoreManager.instance.deviceInfo?.toParameters()
        // Joins the fields with ":" after a fixed prefix and keeps empty slots in place. With
        // clientId "c1" and only accessToken "t9", the part after the prefix is "c1:t9:::", so
        // each field is identified by its position.
        val dcFormat = dc.`_Ɣɓɏ`(-1254279054) + clientId + ":" + accessToken + ":" + refreshToken + ":" + refundList + ":" + completeRefund
        val header = mapOf(
            dc.`Ɏɒƌɍ`(1588657796) to dcFormat,
            dc.`Ɏɒƌɍ`(1588657436) to autoLoginParams.toString(),
            "Content-Type" to dc.`Ɏɒƌɍ`(1589333700),
            "Accept-Charset" to dc.`Ɏɒƌɍ`(1588657572),
            dc.`ȍɎˏ̏`(-1670104579) to (CoreManager.instance.deviceInfo?.uuid ?: ""),
            "X-Weplat-SDK-Type" to dc.`ʍȍ͏͔`(-176508143),
            dc.`ȍɎˏ̏`(-1670104971) to AuthManager.instance.version,
            dc.`ȍɎˏ̏`(-1670104891) to (CoreManager.instance.deviceInfo?.uuid ?: ""),
            "weplat-device-os" to dc.`ʍȍ͏͔`(-176940807),
            "weplat-device-model" to (CoreManager.instance.deviceInfo?.deviceModel ?: "")
        )
        return header
    }

    /**
     * Turns a server error body into a (code, description) pair for the caller. When errorJson is
     * null, nothing is logged and completion is not invoked.
     */
    internal fun errorCompletion(errorJson: String?, completion: (Int, String) -> Unit) {
        errorJson?.let {
            val dto = getAuthErrorDto(it)
            LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1669900171) + dto)
            completion(dto.errorCode, dto.errorDescription)
        }
    }

    /**
     * Reads the nested "error" object. JSONObject(json) throws JSONException on malformed text,
     * and getInt or getString throw when errorCode or the type field is missing. errorDescription
     * falls back to "".
     */
    internal fun getAuthErrorDto(json: String): ErrorDto {
        val jsonObject = JSONObject(json)
        val errorObject = jsonObject.optJSONObject("error")
        errorObject?.apply {
            return ErrorDto(
                errorCode = getInt("errorCode"),
                errorType = getString(dc.`_Ɣɓɏ`(-1254243790)),
                errorDescription = optString("errorDescription")
            )
        }
        // Reached when the body parses but has no "error" object. Callers then get the default
        // code and description of ErrorDto.
        return ErrorDto()
    }

    /**
     * Copies the user-info object from a server response into user. The get* calls throw
     * JSONException when user_id, policy_agree, blocked, quit or join_type is missing, so parsing
     * can stop with user only partly updated. The blocked date and blocked type use opt* and
     * default to 0 and "".
     */
    internal fun parseUserInfoJsonObject(json: String, user: AuthUser) {
        val objUserInfo = JSONObject(json).getJSONObject(dc.`ˑȑ̑Ǝ`(1841891846))

        val platformUid = objUserInfo.getString("user_id")
        // An empty user_id leaves the platformUid the user already had, rather than overwriting it
        // with "".
        if (platformUid.isNotEmpty()) {
            user.platformUid = platformUid
            LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588827908) + platformUid)
        }

        // These flags arrive as integers, and only exactly 1 counts as true, so 0, 2 and -1 all
        // read as false.
        user.agreedTerms = objUserInfo.getInt("policy_agree") == 1

        val isBlocked = objUserInfo.getInt("blocked") == 1
        val blockedDate = objUserInfo.optLong(dc.`_Ɣɓɏ`(-1254207062))
        val blockedType = objUserInfo.optString(dc.`Ɍ_ǌȓ`(-301810352))
        user.blockedInfo = BlockedInfo(isBlocked, blockedDate, blockedType)

        user.quit = objUserInfo.getInt("quit") == 1
        val joinType = objUserInfo.getInt("join_type")

        // Maps the numeric join type back to a provider name by comparing it with each listed
        // PlatformType in order. Any value that matches none of them gives "None".
        user.provider = when(joinType) {
            WMSDKAuth.PlatformType.Apple.joinType -> "Apple"
            WMSDKAuth.PlatformType.Google.joinType -> "Google"
            WMSDKAuth.PlatformType.Facebook.joinType -> "Facebook"
            WMSDKAuth.PlatformType.Kakao.joinType -> "Kakao"
            WMSDKAuth.PlatformType.Line.joinType -> "Line"
            WMSDKAuth.PlatformType.Steam.joinType -> "Steam"
            WMSDKAuth.PlatformType.Guest.joinType -> "Guest"
            else -> "None"
        }
    }

    /**
     * Fetches the current user's info with a GET request. app_id and game_env are appended to the
     * URL as query text, and both tokens travel only in the header built by getHeader.
     */
    private fun performGetUserInfo(accessToken: String, refreshToken: String, completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriGetUserInfo.uri
        val param = ""
        val header = getHeader(accessToken, refreshToken, "", "")
        val appId = AuthManager.instance.appId
        val gameEnv = AuthManager.instance.gameEnv
        val requestInfo = RequestInfo(
            httpMethod = GET,
            baseUrl = url + dc.`ʍȍ͏͔`(-176554127) + dc.`ˑȑ̑Ǝ`(1841980982) + dc.`ʍȍ͏͔`(-176554703) + dc.`Ɏɒƌɍ`(1589621620) + dc.`ʍȍ͏͔`(-176569647) + appId + "&game_env=" + gameEnv,
            body = param,
            headers = header
        )

        val performGetUserInfoCallback = PerformGetUserInfoNetworkManagerBuilderCallback(completion, this)
        NetworkManager.Builder(requestInfo, performGetUserInfoCallback).build().request()
    }

    /**
     * Asks AuthApi to link the stored guest account to linkDestType, passing the IdP token, the
     * stored access token and the stored guest id. On success it refreshes
     * AuthManager.instance.user from the response, persists the new tokens and drops the guest id
     * before reporting success. On failure it reports the server's code, type and user id.
     */
    private fun performLinkGuest(linkDestType: WMSDKAuth.PlatformType, idpToken: String, completion: (LinkResult) -> Unit) {
        val api = AuthApi()
        api.requestLinkGuest(
            linkDestType,
            AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth),
            AuthManager.instance.appId,
            AuthTokenManager.instance.getStoredAccessToken(),
            idpToken,
            getLocalDataGuestId()) { result ->

            when (result) {
                is LinkDto.Success -> {
                    // user is the shared in-memory session object, so these assignments are seen
                    // by any code that reads AuthManager.instance.user.
                    val user = AuthManager.instance.user
                    user.platformUid = result.result.userInfos.userInfo.userId
                    user.provider = linkDestType.name

                    user.accessToken = result.result.tokenInfo.accessToken
                    user.refreshToken = result.result.tokenInfo.refreshToken
                    user.constantData = result.result.constantData
                    // refundBlocks is wrapped in a JSONArray and stored as JSON array text, not as
                    // a collection.
                    user.refundList = JSONArray(result.result.userInfos.refundBlocks).toString()

                    user.agreedTerms = result.result.userInfos.userInfo.policyAgree == 1

                    val isBlocked = result.result.userInfos.userInfo.blocked == 1
                    val blockedDate = result.result.userInfos.userInfo.blockedDate
                    val blockedType = result.result.userInfos.userInfo.blockedType
                    user.blockedInfo = BlockedInfo(isBlocked, blockedDate, blockedType)

                    user.quit = result.result.userInfos.userInfo.quit == 1

                    user.twoFactorStatus = result.result.userInfos.twoFactorStatus
                    user.verificationRequired = result.result.userInfos.verificationInfo.required
                    user.verificationWebViewUrl = result.result.userInfos.verificationInfo.url

                    user.loginCountry = result.result.loginCountry

                    // The tokens are persisted with provider set to linkDestType.name, so a later
                    // autoLogin, which reads tokens straight from preferences, uses the linked
                    // account's tokens.
                    updateLocalTokenData(
                        result.result.tokenInfo.accessToken,
                        result.result.tokenInfo.refreshToken,
                        result.result.tokenInfo.expiresIn,
                        user.provider
                    )
                    // 기존 게스트 데이터 삭제
                    clearGuestId()
                    // Success is reported only after the tokens are written and the guest id is
                    // removed, so a caller reacting to it already finds the linked session in
                    // preferences.
                    completion.invoke(LinkResult.Success(Define.SDK_RESULT_SUCCESS, "success"))
                }

                is LinkDto.Failure -> {
                    // The if has no braces, so it governs only the let block. For error code -99,
                    // any tokens returned with the failure are still saved under the target
                    // provider. Completion runs for every failure.
                    if (result.error.errorCode == -99)
                        result.result.tokenInfo?.let {
                            updateLocalTokenData(
                                accessToken = it.accessToken,
                                refreshToken = it.refreshToken,
                                expire = it.expiresIn,
                                provider = linkDestType.name
                            )
                        }
                    // result.result.userInfo.userId is read on every failure, so the failure
                    // payload must carry a userInfo even when no link was made.
                    completion.invoke(LinkResult.Failure(result.error.errorCode, result.error.errorType, result.result.userInfo.userId))
                }
            }
        }
    }

    /**
     * Removes only the guest id key and leaves tokens and provider in place. Afterwards
     * getLocalDataGuestId returns "", and the next loginGuest sends the first-login flag as true.
     */
    internal fun clearGuestId() {
        val prefs = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        prefs.edit().remove(AuthRepository.CachedKey.KeyGuestId.key).apply()
        LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301812048))
    }

    /**
     * Sends the unregister request with an empty body and only the stored access token in the
     * header. It is reached only through unregister, after the token refresh reports success.
     */
    private fun performUnregister(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Account) + RemoteApi.ApiEndpoints.ApiUriUnregister.uri
        val param = ""

        val header = getHeader(AuthTokenManager.instance.getStoredAccessToken())

        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header,
        )

        val performUnregisterCallback = PerformUnregisterNetworkManagerBuilderCallback(completion, this)
        NetworkManager.Builder(requestInfo, performUnregisterCallback).build().request()
    }

    /**
     * Records a guest session by storing the guest id and setting the stored provider to
     * PlatformType.Guest.name, in two separate edits. The log line reads the in-memory
     * user.provider, which this method does not change, so the logged value can differ from the
     * provider just written.
     */
    internal fun updateLocalGuestIdAndProviderName(guestId: String) {
        val prefs = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        prefs.edit().putString(AuthRepository.CachedKey.KeyGuestId.key, guestId).apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyProvider.key, WMSDKAuth.PlatformType.Guest.name).apply()
        LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301824760) + AuthManager.instance.user.provider + dc.`ʍȍ͏͔`(-176569287) + guestId)
    }

    /**
     * Wraps the completion in a LoginRequestResultCallback together with the request and the
     * platform type. type is the label each login flow passes in: "login" from login, and other
     * strings from autoLogin and loginGuest.
     */
    private fun loginRequestResult(completion: (Int, String) -> Unit, requestInfo: RequestInfo, type: String, platformType: WMSDKAuth.PlatformType): NetworkManager.NetworkRequestCompletionHandler {
        return LoginRequestResultCallback(type, completion, platformType, this, requestInfo)
    }

    /**
     * Posts an empty body to the agree-terms endpoint with the stored access token in the header.
     * The device parameters are logged here and also reach the server as a header value through
     * getHeader.
     */
    override fun agreeTerms(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Account) + RemoteApi.ApiEndpoints.ApiUriAgreeTerms.uri
        val param = ""
        val deviceInfo = CoreManager.instance.deviceInfo
        val autoLoginParams = deviceInfo?.toParameters()
        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176568871) + autoLoginParams)
        val header = getHeader(AuthTokenManager.instance.getStoredAccessToken())
        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header,
        )

        val agreeTermsCallback = AgreeTermsCallback(completion, this)
        NetworkManager.Builder(requestInfo, agreeTermsCallback).build().request()
    }

    /**
     * Logs in again with whatever tokens are cached, reading them directly from SharedPreferences
     * rather than through AuthTokenManager. The body holds the same two constant fields that login
     * and loginGuest send, plus appId and gameEnv. loginType only reaches the result callback.
     */
    override fun autoLogin(loginType: WMSDKAuth.PlatformType, completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriAuthAutoLogin.uri
        val clientId = CoreManager.instance.sdkInfo.clientId
        val autoLoginData = CoreManager.instance.deviceInfo
        val autoLoginParams = autoLoginData?.toParameters()
        LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301823752) + autoLoginParams)
        val appId = AuthManager.instance.appId
        val gameEnv = AuthManager.instance.gameEnv

        val jsonObj = JSONObject().apply {
            put(dc.`ʒˍɒȎ`(-568463601), "")
            put(dc.`ʍȍ͏͔`(-176567415), 1)
            put(dc.`Ɍ_ǌȓ`(-301668912), appId)
            put(dc.`ʍȍ͏͔`(-176567495), gameEnv)
        }
        val param = jsonObj.toString()

        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176568119) + param)
        val prefs = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        // Both tokens fall back to "" when absent or blanked by clearAccessTokenData, in which
        // case the header carries empty token slots.
        val header = getHeader(
            accessToken = prefs.getString(AuthRepository.CachedKey.KeyAccessToken.key, "") ?: "",
            refreshToken = prefs.getString(AuthRepository.CachedKey.KeyRefreshToken.key, "") ?: ""
        )

        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header
        )

        val loginRequestResult = loginRequestResult(completion, requestInfo, dc.`ʒˍɒȎ`(-568410585), loginType)
        NetworkManager.Builder(requestInfo, loginRequestResult).build().request()
    }

    /**
     * Posts an empty body with the stored access token. Unlike unregister, it does not run
     * refreshTokenIfNeeded first.
     */
    override fun cancelUnregister(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Account) + RemoteApi.ApiEndpoints.ApiUriCancelUnregister.uri
        val param = ""
        val header = getHeader(AuthTokenManager.instance.getStoredAccessToken())
        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header
        )

        val cancelUnregisterCallback = CancelUnregisterCallback(completion, this)
        NetworkManager.Builder(requestInfo, cancelUnregisterCallback).build().request()
    }

    /**
     * Blanks the four session keys by writing "" instead of removing them, so readers that use a
     * "" default see the same result either way. The guest id is kept, so a later loginGuest sends
     * the same stored id again.
     */
    override fun clearAccessTokenData() {
        LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588830212))
        val prefs = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        prefs.edit().putString(AuthRepository.CachedKey.KeyAccessToken.key, "").apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyRefreshToken.key, "").apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyExpireInToken.key, "").apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyProvider.key, "").apply()
    }

    /**
     * Does the same as clearAccessTokenData and then calls clearGuestId, so no tokens, provider or
     * guest id remain in preferences.
     */
    override fun clearAllLocalData() {
        LogManager.instance.pushLog(dc.`_Ɣɓɏ`(-1254201622))
        val prefs = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        prefs.edit().putString(AuthRepository.CachedKey.KeyAccessToken.key, "").apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyRefreshToken.key, "").apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyExpireInToken.key, "").apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyProvider.key, "").apply()
        clearGuestId()
    }

    /**
     * Sends both stored tokens, taken from AuthTokenManager, in the header with an empty body.
     */
    override fun extendAccessToken(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriExtendAccessToken.uri
        val param = ""
        val accessToken = AuthTokenManager.instance.getStoredAccessToken()
        val refreshToken = AuthTokenManager.instance.getStoredRefreshToken()
        val header = getHeader(accessToken = accessToken, refreshToken = refreshToken)

        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header
        )

        val extendAccessTokenCallback = ExtendAccessTokenCallback(completion, this)
        NetworkManager.Builder(requestInfo, extendAccessTokenCallback).build().request()
    }

    /**
     * Returns "" when no guest id has been stored. loginGuest treats that as a first login.
     */
    override fun getLocalDataGuestId(): String {
        val prefs = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        return prefs.getString(AuthRepository.CachedKey.KeyGuestId.key, "") ?: ""
    }

    /**
     * Waits for AuthTokenManager.refreshTokenIfNeeded before fetching. On Success, the accessToken
     * and refreshToken arguments are forwarded as given. On any other code, completion receives
     * that code and the message, with a null message turned into "".
     */
    override fun getUserInfo(accessToken: String, refreshToken: String, completion: (Int, String) -> Unit) {
        AuthTokenManager.instance.refreshTokenIfNeeded { code, message ->
            LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301811776) + code + dc.`ʒˍɒȎ`(-568422977) + message + ")")
            if (code == WMSDKCore.ResultCode.Success.code) {
                performGetUserInfo(accessToken, refreshToken, completion)
            } else {
                completion.invoke(code, message ?: "")
            }
        }
    }

    /**
     * Sends the check without credentials, using getHeader() with no tokens, and appends appId and
     * gameEnv to the URL. Unlike most callbacks here, this one receives only completion and not
     * this instance.
     */
    fun isEnableEntrance(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriIsEnableEntrance.uri
        val header = getHeader()
        val param = ""

        val appId = AuthManager.instance.appId
        val gameEnv = AuthManager.instance.gameEnv

        val requestInfo = RequestInfo(
            httpMethod = GET,
            baseUrl = url + dc.`ʍȍ͏͔`(-176566719) + appId + dc.`ʍȍ͏͔`(-176566767) + gameEnv,
            body = param,
            headers = header
        )

        val isEnableEntranceCallback = IsEnableEntranceCallback(completion)
        NetworkManager.Builder(requestInfo, isEnableEntranceCallback).build().request()
    }

    /**
     * Uses the same refresh-then-request guard as getUserInfo. A refresh failure is reported as
     * LinkResult.Failure carrying the refresh code and a fixed message.
     */
    override fun linkGuest(targetLinkPlatformType: WMSDKAuth.PlatformType, idpToken: String, completion: (LinkResult) -> Unit) {
        AuthTokenManager.instance.refreshTokenIfNeeded { code, message ->
            LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-568423113) + code + dc.`ʒˍɒȎ`(-568422977) + message + ")")
            if (code == WMSDKCore.ResultCode.Success.code) {
                performLinkGuest(targetLinkPlatformType, idpToken, completion)
            } else {
                completion.invoke(LinkResult.Failure(code, dc.`Ɍ_ǌȓ`(-301810888)))
            }
        }
    }

    /**
     * Maps platformType to the numeric join type sent in the body. Steam, Guest and None all fall
     * through to None.joinType, and for those types the token is placed in neither nested object
     * below.
     */
    override fun login(token: String, platformType: WMSDKAuth.PlatformType, completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriAuthLogin.uri
        val idPlatform: Int = when(platformType) {
            WMSDKAuth.PlatformType.Google -> WMSDKAuth.PlatformType.Google.joinType
            WMSDKAuth.PlatformType.Apple -> WMSDKAuth.PlatformType.Apple.joinType
            WMSDKAuth.PlatformType.Facebook -> WMSDKAuth.PlatformType.Facebook.joinType
            WMSDKAuth.PlatformType.Kakao -> WMSDKAuth.PlatformType.Kakao.joinType
            WMSDKAuth.PlatformType.Line -> WMSDKAuth.PlatformType.Line.joinType
            WMSDKAuth.PlatformType.Weplat -> WMSDKAuth.PlatformType.Weplat.joinType
            else -> WMSDKAuth.PlatformType.None.joinType
        }

        // Facebook uses a different key from the other four providers inside the token object.
        // Every other type gets "", which is never used because idpTokenJson only writes the key
        // for the five listed providers.
        val idpTokenKey = when (platformType) {
            WMSDKAuth.PlatformType.Google -> dc.`_͎̒__`(2097065291)
            WMSDKAuth.PlatformType.Apple -> dc.`_͎̒__`(2097065291)
            WMSDKAuth.PlatformType.Facebook -> dc.`ʍȍ͏͔`(-177013159)
            WMSDKAuth.PlatformType.Kakao -> dc.`_͎̒__`(2097065291)
            WMSDKAuth.PlatformType.Line -> dc.`_͎̒__`(2097065291)

            else -> ""
        }

        // Identity-provider logins carry the token in the token object, Weplat logins in the user object
        val idpTokenJson = when(platformType) {
            WMSDKAuth.PlatformType.Google,
            WMSDKAuth.PlatformType.Apple,
            WMSDKAuth.PlatformType.Facebook,
            WMSDKAuth.PlatformType.Kakao,
            WMSDKAuth.PlatformType.Line -> JSONObject().apply {
                put(idpTokenKey, token)
            }
            else -> JSONObject()
        }
        val userJson = when(platformType) {
            WMSDKAuth.PlatformType.Weplat -> JSONObject().apply {
                put(dc.`ȍɎˏ̏`(-1669587155), token)
            }
            else -> JSONObject()
        }

        val appId = AuthManager.instance.appId
        val gameEnv = AuthManager.instance.gameEnv

        // For Google, the body holds Google's joinType, the constant "" and 1, a token object with
        // the IdP token under the shared key, an empty "user" object, app_id and game_env.
        val param = JSONObject().apply {
            put(dc.`_Ɣɓɏ`(-1254771942), idPlatform)
            put(dc.`ʒˍɒȎ`(-568463601), "")
            put(dc.`ʍȍ͏͔`(-176567415), 1)
            put(dc.`_Ɣɓɏ`(-1254280886), idpTokenJson)
            put("user", userJson)
            put("app_id", appId)
            put("game_env", gameEnv)
        }.toString()

        // Sent without tokens, because the identity comes from the body.
        // LoginRequestResultCallback receives the request and platformType to process the reply.
        val header = getHeader()
        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header
        )

        val loginRequestResult = loginRequestResult(completion, requestInfo, "login", platformType)
        NetworkManager.Builder(requestInfo, loginRequestResult).build().request()
    }

    override fun loginGuest(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriAuthLogin.uri
        // This value comes from getLocalDataGuestId, not from sdkInfo.clientId.
        val clientId = getLocalDataGuestId()
        // After clearAllLocalData the stored id is "", so the nested object carries "" and true.
        // With a stored id "g1", it carries "g1" and false.
        val isFirstLogin = clientId.isEmpty()

        val guestInfo = JSONObject().apply {
            put(dc.`ȍɎˏ̏`(-1669587155), clientId)
            put(dc.`_͎̒__`(2097019835), isFirstLogin)
        }
        val appId = AuthManager.instance.appId
        val gameEnv = AuthManager.instance.gameEnv

        val param = JSONObject().apply {
            put(dc.`_Ɣɓɏ`(-1254771942), WMSDKAuth.PlatformType.Guest.joinType)
            put(dc.`ʒˍɒȎ`(-568463601), "")
            put(dc.`ʍȍ͏͔`(-176567415), 1)
            put(dc.`_͎̒__`(2097054667), guestInfo)
            put(dc.`Ɍ_ǌȓ`(-301668912), appId)
            put(dc.`ʍȍ͏͔`(-176567495), gameEnv)
        }.toString()

        val header = getHeader()
        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header
        )

        // The request is always tied to PlatformType.Guest, whatever platform was used before.
        val loginRequestResult = loginRequestResult(completion, requestInfo, dc.`ˑȑ̑Ǝ`(1841976910), WMSDKAuth.PlatformType.Guest)
        NetworkManager.Builder(requestInfo, loginRequestResult).build().request()
    }

    /**
     * Reads the access token straight from preferences, puts it in the query string and sends no
     * headers. LogoutCallback takes no completion, so the caller is not told the outcome, and the
     * local tokens are not cleared here.
     */
    override fun logout() {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriLogout.uri
        val prefs = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        val storedAccessToken = prefs.getString(AuthRepository.CachedKey.KeyAccessToken.key, "")
        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = "$url?access_token=$storedAccessToken",
            body = "",
            headers = null
        )
        val logoutCallback = LogoutCallback()
        NetworkManager.Builder(requestInfo, logoutCallback).build().request()
    }

    /**
     * Posts the device OS and two empty fields, using getHeader() without tokens.
     * OtpLoginNetworkManagerBuilderCallback handles the reply with access to this instance.
     */
    override fun otpLogin(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriOTPLogin.uri

        val header = getHeader()

        val jsonObj = JSONObject().apply {
            put(dc.`ʍȍ͏͔`(-176567071), dc.`ʍȍ͏͔`(-176940807))
            put(dc.`_Ɣɓɏ`(-1254202550), "")
            put(dc.`ȍɎˏ̏`(-1669897803), "")
        }
        val param = jsonObj.toString()
        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176567255) + param)

        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = Gson().toJson(param),
            headers = header
        )
        val otpLoginCallback = OtpLoginNetworkManagerBuilderCallback(completion, this)
        NetworkManager.Builder(requestInfo, otpLoginCallback).build().request()
    }

    /**
     * Starts the prepare step with the device OS, the current language, appId, gameEnv and
     * auth_type set to AUTH_TYPE_STEAM (10). Unlike most calls here, it passes an inline lambda to
     * NetworkManager.request and parses the reply itself, reporting either PrepareResult.Success
     * with an OtpInfo or PrepareResult.Failure.
     */
    override fun prepare(completion: (PrepareResult) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriPrepare.uri
        val language = CoreManager.instance.getLanguage()
        val deviceOs = dc.`ʍȍ͏͔`(-176940807)
        val authType = AUTH_TYPE_STEAM
        val appId = AuthManager.instance.appId
        val gameEnv = AuthManager.instance.gameEnv
        val header = getHeader()

        val jsonObj = JSONObject().apply {
            put(dc.`ʍȍ͏͔`(-176567071), deviceOs)
            put(dc.`_Ɣɓɏ`(-1254202550), language)
            put(dc.`ȍɎˏ̏`(-1669897803), "")
            put(dc.`Ɍ_ǌȓ`(-301668912), appId)
            put(dc.`ʍȍ͏͔`(-176567495), gameEnv)
            put("auth_type", authType)
        }

        val param = jsonObj.toString()

        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header
        )

        val network = NetworkManager()
        network.request(requestInfo) { result ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301825808) + result)
                    try {
                        // An empty body fails early with InvalidResponseData. return@request exits
                        // only the lambda and skips the remaining checks.
                        if (result.body.isEmpty()) {
                            val prepareBodyEmpty = "[prepare] Http Body is Blank"

                            completion(PrepareResult.Failure(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, prepareBodyEmpty))
                            return@request
                        }

                        val jsonObject = JSONObject(result.body)
                        // A missing status reads as -1, so it is treated like any other
                        // non-success status and goes to errorCompletion. errorCompletion falls
                        // back to the ErrorDto defaults when the body has no "error" object.
                        if (jsonObject.optInt("status", -1) != WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                            errorCompletion(result.body) { code, message ->
                                completion(PrepareResult.Failure(code, message))
                            }
                            return@request
                        }

                        val resultObj = jsonObject.optJSONObject("result")
                        // Any result object that is present passes this check, even an empty one.
                        // For "result":{} the text is "{}", which gives Success with otp and
                        // webviewUrl both "". Only a missing or non-object result takes the
                        // failure branch.
                        if (resultObj?.toString()?.isNotEmpty() == true) {
                            val otp = jsonObject.optJSONObject("result").optString("otp", "")
                            val url = jsonObject.optJSONObject("result").optString("webview_url", "")

                            val otpInfo = OtpInfo().apply {
                                this.otp = otp
                                this.webviewUrl = url
                            }
                            LogManager.instance.pushLog("[prepare] [Success] otpInfo : $otpInfo")
                            completion(PrepareResult.Success(Define.SDK_RESULT_SUCCESS, otpInfo))
                        } else {
                            val prepareResultFailStr = "[prepare] result is Empty"
                            completion(PrepareResult.Failure(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, prepareResultFailStr))
                        }
                    } catch (e: Exception) {
                        // Exceptions raised while parsing, such as malformed JSON, are turned into
                        // a code and a name by toExceptionAuthError.
                        LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588832844) + e)
                        val exceptionDesc = toExceptionAuthError(e)
                        completion(PrepareResult.Failure(exceptionDesc.code, exceptionDesc.name))
                    }
                }
                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog(dc.`_͎̒__`(2097017955) + result)
                    // Errors reported by NetworkManager take a separate path, where
                    // getAuthSdkError supplies the code and the message.
                    val authSdkError = result.getAuthSdkError()
                    completion(PrepareResult.Failure(authSdkError.authSdkError.code, authSdkError.message))
                }
            }
        }
    }

    /**
     * Uses the same endpoint as agreeTerms but sends agreementStatus.toJson() as the body instead
     * of an empty string.
     */
    override fun setAgreementsStatus(agreementStatus: AgreementStatus, completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Account) + RemoteApi.ApiEndpoints.ApiUriAgreeTerms.uri
        val param = agreementStatus.toJson()
        val deviceInfo = CoreManager.instance.deviceInfo
        val autoLoginParams = deviceInfo?.toParameters()
        LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301822040) + autoLoginParams)
        val header = getHeader(AuthTokenManager.instance.getStoredAccessToken())
        val requestInfo = RequestInfo(
            httpMethod = POST,
            baseUrl = url,
            body = param,
            headers = header,
        )
        val setAgreementsStatusCallback = SetAgreementsStatusRequestCallback(completion, this)
        NetworkManager.Builder(requestInfo, setAgreementsStatusCallback).build().request()
    }

    /**
     * Uses the same guard as getUserInfo: performUnregister runs only when refreshTokenIfNeeded
     * reports Success.
     */
    override fun unregister(completion: (Int, String) -> Unit) {
        AuthTokenManager.instance.refreshTokenIfNeeded { code, message ->
            LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301825080) + code + dc.`ʒˍɒȎ`(-568422977) + message + ")")
            if (code == WMSDKCore.ResultCode.Success.code) {
                performUnregister(completion)
            } else {
                completion.invoke(code, message ?: "")
            }
        }
    }

    /**
     * Each value is written in its own edit. apply() updates the in-memory preferences at once and
     * writes to disk in the background, so the read-back below already sees the new token. The log
     * records only whether the cached token is non-empty, not the token itself.
     */
    override fun updateLocalTokenData(accessToken: String, refreshToken: String, expire: String, provider: String) {
        val prefs = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        prefs.edit().putString(AuthRepository.CachedKey.KeyAccessToken.key, accessToken).apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyRefreshToken.key, refreshToken).apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyExpireInToken.key, expire).apply()
        prefs.edit().putString(AuthRepository.CachedKey.KeyProvider.key, provider).apply()
        val accessTokenCached = prefs.getString(AuthRepository.CachedKey.KeyAccessToken.key, "")
        LogManager.instance.pushLog("updateLocalTokenData(): accessTokenCached : ${!accessTokenCached.isNullOrEmpty()}")
    }

    /**
     * Sends a GET request with platformUid from the in-memory user and appId appended to the URL,
     * and with no tokens in the header.
     */
    override fun updateTotpVerificationRequired(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth) + RemoteApi.ApiEndpoints.ApiUriTotpVerificationRequired.uri
        val platformUid = AuthManager.instance.user.platformUid
        val appId = AuthManager.instance.appId
        val param = ""

        val header = getHeader()
        val requestInfo = RequestInfo(
            httpMethod = GET,
            baseUrl = url + dc.`ʍȍ͏͔`(-176565279) + platformUid + dc.`ʍȍ͏͔`(-176569647) + appId,
            body = param,
            headers = header
        )

        val updateTotpVerificationRequiredCallback = UpdateTotpVerificationRequiredCallback(completion, this)
        NetworkManager.Builder(requestInfo, updateTotpVerificationRequiredCallback).build().request()
    }

    // Decodes a URL-safe Base64 segment (e.g. a JWT payload) into a UTF-8 string
    private fun decode(encoded: String): String {
        // Base64.getUrlDecoder throws IllegalArgumentException when the segment has characters
        // outside the URL-safe alphabet or an invalid length. The exception is not caught here or
        // in verityUserId.
        return String(Base64.getUrlDecoder().decode(encoded), Charsets.UTF_8)
    }

    override fun verityUserId(completion: (Int, String) -> Unit) {
        val url = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Account) + RemoteApi.ApiEndpoints.ApiUriVerifyUserId.uri
        // The stored access token must split into at least two pieces. Otherwise completion is
        // invoked with a failure and no request is sent.
        val token: List<String> = AuthTokenManager.instance.getStoredAccessToken().split(dc.`Ɏɒƌɍ`(1589565220))
        if (token.size < 2) {
            completion(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, "[verityUserId] stored access token is missing or malformed")
            return
        }
        // token[1] is the second piece. Decoding it and parsing the result as JSON throws if the
        // piece is not valid, and those exceptions propagate to the caller of verityUserId instead
        // of reaching completion.
        val response = decode(token[1])

        // getString throws JSONException when the decoded payload lacks the expected field.
        val uid = JSONObject(response).getString(dc.`Ɍ_ǌȓ`(-301821656))
        val uidParam = "?uid=$uid"
        val param = ""
        // Sent with no headers, so the uid read from the stored token, passed in the query string,
        // is the only identity the request carries.
        val requestInfo = RequestInfo(
            httpMethod = GET,
            baseUrl = url + uidParam,
            body = param,
            headers = null
        )
        val verityUserIdCallback = VerityUserIdNetworkManagerBuilderCallback(completion, this)
        NetworkManager.Builder(requestInfo, verityUserIdCallback).build().request()
    }
}
