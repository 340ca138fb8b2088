/*
 * Implements Steam sign-in for AuthBase. login asks an AuthPlatform to prepare, and on a
 * successful prepare opens SteamLoginActivity with the returned web view URL. The callback stored
 * by openSteamWebView is fired once by sendLoginResult, which must be reached on the shared
 * instance. A successful result string is parsed by saveUserInfo into AuthManager's user and into
 * local token storage before login reports success. Linking is not offered and always reports
 * NotSupportedPlatformType.
 */
package com.valdaria.wmsdk.auth.entity

import android.app.Activity
import android.content.Intent

import com.google.gson.JsonObject
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.sendDebugLog
import com.valdaria.wmsdk.auth.data.model.BlockedInfo
import com.valdaria.wmsdk.auth.data.model.PrepareResult
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.auth.view.SteamLoginActivity
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import org.json.JSONObject

class AuthSteam : AuthBase {
    /**
     * Holds the pending web view callback between openSteamWebView and sendLoginResult; it is null
     * while no login is waiting, so a stray sendLoginResult does nothing.
     */
    private var steamLoginCallback: ((Int, String) -> Unit)? = null
    override val provider: WMSDKAuth.PlatformType = WMSDKAuth.PlatformType.Steam
    /**
     * Built from the AuthManager application context when the instance is created; logout and
     * prepare go through it, while saveUserInfo builds a separate AuthPlatform for its token
     * write.
     */
    private val authRepository = AuthPlatform(AuthManager.getInstance().applicationContext)

    override fun logout() {
        authRepository.logout()
    }

    override fun link(activity: Activity, completion: (SdkResult) -> Unit) {
        completion.invoke(
            SdkResult(
                WMSDKAuth.ErrorCodeAuth.NotSupportedPlatformType.code,
                dc.`Ɍ_ǌȓ`(-301818032)
            )
        )
    }

    /**
     * On success the data from steamLogin is swapped for a fixed message, so the caller reads the
     * details from the user fields saveUserInfo filled; any other code passes its data through
     * unchanged.
     */
    override fun login(activity: Activity, completion: (SdkResult) -> Unit) {
        steamLogin { code, data ->
            LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1841973814) + code + dc.`_͎̒__`(2097013843) + data)
            if (code == Define.SDK_RESULT_SUCCESS) {
                completion.invoke(SdkResult(code, dc.`ʍȍ͏͔`(-176565783)))
            } else {
                completion.invoke(SdkResult(code, data))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Chains three asynchronous steps: prepare, then the web view, then saveUserInfo. Each failing
     * step ends the chain by handing its own code and data to callback, and the later steps are
     * never started.
     */
    private fun steamLogin(callback: (Int, String) -> Unit) {
        authRepository.prepare {
            LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1254198934) + it)
            when (it) {
                is PrepareResult.Failure -> {
                    sendDebugLog(dc.`ʒˍɒȎ`(-568415817), JsonObject().apply {
                        addProperty(dc.`_͎̒__`(2096549067), it.toString())
                    })
                    callback.invoke(it.code, it.data)
                }

                is PrepareResult.Success -> {
                    // A Success result can still carry a non-success code; that case is logged
                    // like a Failure, and otpInfo's string form is returned as the data.
                    if (it.code == Define.SDK_RESULT_SUCCESS) {
                        // The web view callback receives a code and a raw string; only a success
                        // code makes that string go to saveUserInfo as JSON.
                        openSteamWebView(it.otpInfo.webviewUrl) { code, param ->
                            // A successful result carries the login tokens, so its data is not logged
                            val loggedParam = if (code == Define.SDK_RESULT_SUCCESS) "" else param
                            LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176562359) + code + dc.`_͎̒__`(2097013843) + loggedParam)
                            if (code == Define.SDK_RESULT_SUCCESS) {
                                saveUserInfo(param) { code2, data2 ->
                                    callback.invoke(code2, data2)
                                }
                            } else {
                                callback.invoke(code, param)
                            }
                        }
                    } else {
                        sendDebugLog(dc.`ʒˍɒȎ`(-568415817), JsonObject().apply {
                            addProperty(dc.`_͎̒__`(2096549067), it.toString())
                        })
                        callback.invoke(it.code, it.otpInfo.toString())
                    }
                }
            }
        }
    }

    // The web view reports back through sendLoginResult
    private fun openSteamWebView(webviewUrl: String, steamLoginCallback: (Int, String) -> Unit) {
        // The callback is stored before the activity starts, so it is in place when the result
        // comes back. A second call before any result replaces the first caller's callback.
        this.steamLoginCallback = steamLoginCallback
        val intent =
            Intent(AuthManager.getInstance().applicationContext, SteamLoginActivity::class.java)
        intent.putExtra(dc.`ˑȑ̑Ǝ`(1841973342), webviewUrl)
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        AuthManager.getInstance().applicationContext.startActivity(intent)
    }

    /**
     * The callback is cleared after it runs, so only the first result after each openSteamWebView
     * is delivered and later calls are ignored.
     */
    fun sendLoginResult(code: Int, data: String) {
        steamLoginCallback?.invoke(code, data)
        steamLoginCallback = null
    }

    private fun saveUserInfo(jsonString: String?, completion: (Int, String) -> Unit) {
        // A null string ends with InvalidResponseData and the logged message; no user field is
        // changed.
        if (jsonString == null) {
            val msg = dc.`ʒˍɒȎ`(-568418177)
            LogManager.getInstance().pushLog(msg)
            completion(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, msg)
        } else {
            val responseData = JSONObject(jsonString)
            val errorKey = dc.`_Ɣɓɏ`(-1254815342)
            // When the error key is present, the response counts as a failure. The nested object's
            // code and message go straight to completion, and the user is left untouched.
            if (responseData.has(errorKey)) {
                val error = responseData.optJSONObject(errorKey)!!
                val errorCode = error.optInt(dc.`Ɏɒƌɍ`(1588658100))
                val errorMessage = error.optString(dc.`ȍɎˏ̏`(-1669891347), "")
                LogManager.getInstance().pushLog(
                    dc.`ʒˍɒȎ`(-568417641) + errorCode + dc.`Ɍ_ǌȓ`(-301287568) + errorMessage
                )
                completion(errorCode, errorMessage)
                return
            }

            val authUser = AuthManager.getInstance().user
            // If token_info is missing, both tokens are empty and the number is -1. These values
            // are still written to the user and to local storage.
            val tokenInfo = responseData.optJSONObject("token_info")
            val accessToken = tokenInfo?.optString("access_token") ?: ""
            val refreshToken = tokenInfo?.optString("refresh_token") ?: ""
            val tokenDataNumber = tokenInfo?.optInt(dc.`ˑȑ̑Ǝ`(1841391302)) ?: -1

            authUser.accessToken = accessToken
            authUser.refreshToken = refreshToken

            val auth = AuthPlatform(AuthManager.getInstance().applicationContext)
            auth.updateLocalTokenData(accessToken, refreshToken, tokenDataNumber.toString(), provider.name)

            val userInfos = responseData.optJSONObject("user_infos")
            val userInfo = userInfos?.optJSONObject("user_info")
            val userId = userInfo?.optString("user_id") ?: ""
            val userJoinType = userInfo?.optInt(dc.`ȍɎˏ̏`(-1669891859))
            // The provider is Steam only when user_info's join type equals Steam's joinType; a
            // missing user_info gives null and falls to None. AuthUser's setter then lowercases
            // the name.
            authUser.provider = if (userJoinType != null && userJoinType == WMSDKAuth.PlatformType.Steam.joinType) {
                WMSDKAuth.PlatformType.Steam.name
            } else {
                WMSDKAuth.PlatformType.None.name
            }
            authUser.platformUid = userId
            LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1841972086) + userId)

            val userQuit = userInfo?.optInt("quit")
            // Quit, agreed-terms and blocked are numeric flags. Only the exact value 1 counts as
            // true, so a missing field reads as false.
            authUser.isQuit = userQuit == 1

            val userAgreedTerms = userInfo?.optInt(dc.`_͎̒__`(2097016827))
            val userBlocked = userInfo?.optInt("blocked") == 1
            val userBlockedTime = userInfo?.optLong(dc.`_Ɣɓɏ`(-1254207062)) ?: 0L
            val userBlockedMessage = userInfo?.optString(dc.`Ɍ_ǌȓ`(-301810352)) ?: ""

            authUser.isAgreedTerms = userAgreedTerms == 1
            authUser.blockedInfo = BlockedInfo(userBlocked, userBlockedTime, userBlockedMessage)

            val refundList = userInfos?.optJSONArray(dc.`ˑȑ̑Ǝ`(1841924206))
            // twoFactorStatus falls back to -1 only when user_infos is absent. kwsBirthdayRequired
            // falls back to true only when its object is absent; a present object without the key
            // gives false through optBoolean.
            val twoFactorStatus = userInfos?.optInt(dc.`ʍȍ͏͔`(-176547111)) ?: -1
            val verification = userInfos?.optJSONObject(dc.`_Ɣɓɏ`(-1254244638))
            val kwsBirthdayRequired =
                    userInfos?.optJSONObject(dc.`Ɍ_ǌȓ`(-301902624))?.optBoolean(dc.`ʍȍ͏͔`(-176548351)) ?: true
            val kwsBirthdayRegUrl =
                    userInfos?.optJSONObject(dc.`Ɍ_ǌȓ`(-301902624))?.optString(dc.`_Ɣɓɏ`(-1254246270)) ?: ""
            val constantData = responseData.optJSONObject(dc.`_Ɣɓɏ`(-1254244430))
            val loginCountry = responseData.optString(dc.`ʒˍɒȎ`(-568499529))

            // When refundList is null, Kotlin's toString on null gives the text "null", and that
            // text is what gets stored.
            authUser.refundList = refundList.toString()
            authUser.twoFactorStatus = twoFactorStatus
            // Unlike the opt reads above, getBoolean and getString need their keys inside a
            // present verification object. The true and empty defaults apply only when that object
            // is absent.
            authUser.isVerificationRequired = verification?.getBoolean(dc.`ȍɎˏ̏`(-1670072347)) ?: true
            authUser.verificationWebViewUrl = verification?.getString("url") ?: ""
            authUser.kwsBirthdayRequired = kwsBirthdayRequired
            authUser.kwsBirthdayRegUrl = kwsBirthdayRegUrl
            authUser.constantData = constantData?.toString()
            authUser.loginCountry = loginCountry

            // The token part of the response is left out of the log
            val loggedData = JSONObject(responseData.toString()).apply { remove("token_info") }
            // The logged copy comes from re-parsing the text, so removing token_info from it
            // leaves responseData unchanged.
            LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301819408) + loggedData)

            completion(Define.SDK_RESULT_SUCCESS, dc.`Ɍ_ǌȓ`(-301819240))
        }
    }

    companion object {
        const val STEAM_LOGIN_WEB_VIEW_URL = "STEAM_LOGIN_WEB_VIEW_URL"

        /**
         * The instance is created lazily on first access. sendLoginResult has to be called on this
         * same instance to find the callback that openSteamWebView stored.
         */
        @JvmStatic
        val instance: AuthSteam by lazy { AuthSteam() }

        // The Java-style form that Kotlin callers use.
        @JvmName("instanceOf")
        fun getInstance(): AuthSteam = instance
    }
}
