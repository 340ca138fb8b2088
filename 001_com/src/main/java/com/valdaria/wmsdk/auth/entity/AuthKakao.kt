/*
 * Signs a user in through Kakao and hands the resulting Kakao ID token to the app's own backend,
 * reporting every outcome as an SdkResult through one callback. login and link both try the
 * KakaoTalk app when it is available and otherwise use Kakao account login, and both receive the
 * token through an onToken or onResult pair. login then fetches the Kakao profile and calls
 * requestServerLogin, which fills AuthManager's shared user object and stores the provider in
 * shared preferences. link skips the profile and sends the token to authRepository.linkGuest. Some
 * server failures also sign the user out of Kakao.
 */
package com.valdaria.wmsdk.auth.entity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.model.User
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.model.LinkResult
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

/**
 * 카카오 SDK 를 사용하여 Login 수행하고 카카오 IdToken 을 확보한다.
 */
class AuthKakao : AuthBase {
    override val provider: WMSDKAuth.PlatformType = WMSDKAuth.PlatformType.Kakao

    /**
     * The repository is created once, when the instance is constructed, from AuthManager's
     * application context. Every server call in this class goes through it.
     */
    private val authRepository = AuthPlatform(AuthManager.getInstance().applicationContext)

    /**
     * Kakao logout reports back asynchronously, and its outcome is only logged, never returned to
     * a caller. A synchronous exception is turned into a NotPrepared SdkResult JSON string and
     * logged the same way.
     */
    private fun kakaoSignOut() {
        try {
            UserApiClient.instance.logout { error ->
                if (error != null) {
                    LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1841935438) + error)
                } else {
                    LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176540703))
                }
            }
        } catch (exception: Exception) {
            LogManager.getInstance().pushLog(
                SdkResult(
                    WMSDKAuth.ErrorCodeAuth.NotPrepared.code,
                    exception.message ?: exception.toString()
                ).toJson()
            )
        }
    }

    /**
     * Used when KakaoTalk login is unavailable. A token goes to onToken and any failure goes to
     * onResult, so exactly one of the two callbacks fires for each SDK reply.
     */
    private fun loginWithKakaoAccount(
        activity: Activity,
        onToken: ((token: String) -> Unit),
        onResult: ((result: SdkResult) -> Unit),
    ) {
        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1841933430))
        UserApiClient.instance.loginWithKakaoAccount(
            activity
        ) { token: OAuthToken?, error: Throwable? ->
            when {
                // An error whose message contains the given marker text is reported as CancelLogin
                // with an empty message. Any other error is reported as InvalidIdToken carrying
                // the error text.
                error != null -> {
                    LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1670080659) + error)
                    if (error.message?.contains(dc.Ɍ_ǌȓ(-301893360)) == true) {
                        onResult.invoke(
                            SdkResult(
                                WMSDKAuth.ErrorCodeAuth.CancelLogin.code,
                                ""
                            )
                        )
                    } else {
                        onResult.invoke(
                            SdkResult(
                                WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code,
                                error.message ?: "error message is null"
                            )
                        )
                    }
                }

                token == null -> {
                    onResult.invoke(
                        SdkResult(
                            WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code,
                            "token is null"
                        )
                    )
                }

                else -> onToken.invoke(token.idToken.toString())
            }
        }
    }

    /**
     * Same contract as loginWithKakaoAccount, except that a cancellation carries a fixed message
     * instead of an empty one.
     */
    private fun loginWithKakaoTalk(
        activity: Activity,
        onToken: (token: String) -> (Unit),
        onResult: (result: SdkResult) -> (Unit),
    ) {
        LogManager.getInstance().pushLog(dc.`_͎̒__`(2097024851))
        UserApiClient.instance.loginWithKakaoTalk(activity) { token: OAuthToken?, error: Throwable? ->
            if (error != null) {
                LogManager.getInstance().pushLog(dc.`_͎̒__`(2097024131) + error)
                if (error.message?.contains(dc.Ɍ_ǌȓ(-301893360)) == true) {
                    onResult.invoke(
                        SdkResult(
                            WMSDKAuth.ErrorCodeAuth.CancelLogin.code,
                            "Kakao Login Cancelled"
                        )
                    )
                } else {
                    onResult.invoke(
                        SdkResult(
                            WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code,
                            error.message ?: "error message is null"
                        )
                    )
                }
            } else if (token == null) {
                onResult.invoke(
                    SdkResult(
                        WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code,
                        "token is null"
                    )
                )
            } else {
                // The token's idToken is converted with toString before it is passed on, so
                // onToken always receives a String.
                onToken.invoke(token.idToken.toString())
            }
        }
    }

    /**
     * Runs only after a token has been obtained. The profile is needed because requestServerLogin
     * copies the Kakao id, name and email into the shared user.
     */
    private fun getKakaoProfileAndRequestServerLogin(
        idToken: String,
        callback: (result: SdkResult) -> (Unit),
    ) {
        // The branches are checked in order, so a non-null user goes to server login even if an
        // error is also present. An error is reported only when the user is null. When both are
        // null, the result is the fixed "Kakao User is null" InvalidIdToken.
        UserApiClient.instance.me { kakaoUser: User?, error: Throwable? ->
            when {
                (kakaoUser != null) -> requestServerLogin(
                    idToken,
                    kakaoUser,
                    callback
                )
                (error != null) -> callback.invoke(
                    SdkResult(
                        WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code,
                        (error.message ?: error).toString()
                    )
                )
                else -> {
                    callback.invoke(
                        SdkResult(
                            WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code,
                            "Kakao User is null"
                        )
                    )
                }
            }
        }
    }

    /**
     * Server failure codes are translated into SDK error codes: -99 becomes
     * LinkGuestPartialFailure, and -149 or -142 becomes AlreadyLinkedAccount. In both of these
     * cases the Kakao session is kept. In every branch the message is the link result serialized
     * with toJson.
     */
    private fun requestServerLinkGuest(
        idToken: String,
        callback: (result: SdkResult) -> (Unit),
    ) {
        authRepository.linkGuest(
            provider,
            idToken
        ) { linkResult: LinkResult ->
            when (linkResult) {
                is LinkResult.Success -> {
                    val message = linkResult.toJson()
                    callback.invoke(SdkResult(Define.SDK_RESULT_SUCCESS, message))
                }

                is LinkResult.Failure -> {
                    val message = linkResult.toJson()
                    when (linkResult.code) {
                        -99 -> {
                            callback.invoke(
                                SdkResult(
                                    WMSDKAuth.ErrorCodeAuth.LinkGuestPartialFailure.code,
                                    message
                                )
                            )
                        }

                        -149, -142 -> {
                            // AlreadyLinkedAccount
                            callback.invoke(
                                SdkResult(
                                    WMSDKAuth.ErrorCodeAuth.AlreadyLinkedAccount.code,
                                    message
                                )
                            )
                        }

                        else -> {
                            // Only for failure codes other than -99, -149 and -142 is the Kakao
                            // session closed, before LinkGuestError is reported.
                            kakaoSignOut()
                            callback.invoke(
                                SdkResult(
                                    WMSDKAuth.ErrorCodeAuth.LinkGuestError.code,
                                    message
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty token is rejected as InvalidIdToken without contacting the server.
     */
    private fun requestServerLogin(
        idToken: String,
        kakaoUser: User,
        callback: (result: SdkResult) -> (Unit),
    ) {
        if (idToken.isNotEmpty()) {
            authRepository.login(idToken, WMSDKAuth.PlatformType.Kakao) { result, message ->
                if (result == Define.SDK_RESULT_SUCCESS) {
                    // The server login has already succeeded at this point. Even so, if
                    // AuthManager has no context the caller receives LoginError, and the user
                    // fields are not filled in.
                    val context = AuthManager.getInstance().context
                    context?.let {
                        // The shared AuthManager user is mutated in place, with a missing account
                        // name or email stored as an empty string.
                        val user = AuthManager.getInstance().user
                        user.uid = kakaoUser.id.toString()
                        user.name = kakaoUser.kakaoAccount?.name ?: ""
                        user.email = kakaoUser.kakaoAccount?.email ?: ""
                        user.provider = provider.name

                        val sharedPreferences: SharedPreferences =
                            it.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
                        // apply writes the preference asynchronously. The provider is stored as
                        // the literal "Kakao" under the repository's provider key.
                        sharedPreferences.edit().putString(
                            AuthRepository.CachedKey.KeyProvider.key,
                            "Kakao"
                        ).apply()
                        callback.invoke(SdkResult(result, "Success Kakao Login"))

                    } ?: run {
                        callback.invoke(
                            SdkResult(
                                WMSDKAuth.ErrorCodeAuth.LoginError.code,
                                """AuthManager.getContext() is null"""
                            )
                        )
                    }
                } else {
                    // A failure result of -2001 also signs out of Kakao. Every failure result,
                    // -2001 included, is then passed through with the server's own code and
                    // message.
                    if (result == -2001) {
                        kakaoSignOut()
                    }
                    callback.invoke(SdkResult(result, message))
                }
            }
        } else {
            callback.invoke(
                SdkResult(
                    WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code,
                    dc.ʒˍɒȎ(-568504417)
                )
            )
        }
    }

    /**
     * Links the Kakao identity to the current guest account rather than logging in, so no Kakao
     * profile is fetched. The try only covers work done synchronously; exceptions raised later
     * inside SDK callbacks fall outside it. A synchronous exception, for example from the
     * availability check, is reported as NotPrepared.
     */
    override fun link(activity: Activity, callback: (result: SdkResult) -> Unit) {
        try {
            val isAvailableKakaoTalk =
                UserApiClient.instance.isKakaoTalkLoginAvailable(activity)
            LogManager.getInstance().pushLog("linkGuest: isAvailableKakaoTalk: $isAvailableKakaoTalk")

            if (isAvailableKakaoTalk) {
                loginWithKakaoTalk(
                    activity, onToken = { idToken: String ->
                        LogManager.getInstance().pushLog(dc.`_͎̒__`(2097022179))
                        requestServerLinkGuest(idToken, callback)
                    }, onResult = { result: SdkResult ->
                        callback.invoke(result)
                    })
            } else {
                // In the account-login branch, failures are logged before being forwarded
                // unchanged to the caller.
                loginWithKakaoAccount(activity, onToken = { idToken: String ->
                    LogManager.getInstance().pushLog(dc.ʒˍɒȎ(-568506465))
                    requestServerLinkGuest(idToken, callback)
                }, onResult = { result: SdkResult ->
                    LogManager.getInstance().pushLog(dc.ʒˍɒȎ(-568508713) + result)
                    callback.invoke(result)
                })
            }
        } catch (exception: Exception) {
            callback.invoke(
                SdkResult(
                    WMSDKAuth.ErrorCodeAuth.NotPrepared.code,
                    exception.message ?: exception.toString()
                )
            )
        }
    }

    /**
     * Full login path: choose KakaoTalk or account login, fetch the profile, then call the server.
     * The callback receives exactly one final SdkResult, from whichever stage ends the chain.
     */
    override fun login(activity: Activity, callback: (result: SdkResult) -> Unit) {
        try {
            val isAvailableKakaoTalk =
                UserApiClient.instance.isKakaoTalkLoginAvailable(activity)
            LogManager.getInstance().pushLog("login(): isAvailableKakaoTalk() -> $isAvailableKakaoTalk")


            if (isAvailableKakaoTalk) {
                loginWithKakaoTalk(activity, onToken = { idToken: String ->
                    LogManager.getInstance().pushLog(dc.Ɍ_ǌȓ(-301894496))
                    getKakaoProfileAndRequestServerLogin(idToken, callback)
                }, onResult = { result: SdkResult ->
                    callback.invoke(result)
                })
            } else {
                loginWithKakaoAccount(
                    activity, onToken = { idToken: String ->
                        LogManager.getInstance().pushLog(dc.ʒˍɒȎ(-568507689))
                        getKakaoProfileAndRequestServerLogin(idToken, callback)

                    }, onResult = { result: SdkResult ->
                        callback.invoke(result)
                    })
            }
        } catch (exception: Exception) {
            callback.invoke(
                SdkResult(
                    WMSDKAuth.ErrorCodeAuth.NotPrepared.code,
                    exception.message ?: exception.toString()
                )
            )
        }
    }

    /**
     * Kakao sign-out only starts an asynchronous request. The repository logout runs immediately
     * afterwards, without waiting for Kakao to confirm.
     */
    override fun logout() {

        kakaoSignOut()
        authRepository.logout()
    }

    /**
     * Adds nothing to the AuthBase handling of activity results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val KAKAO_LOGIN_CANCELLED_MESSAGE = "cancelled"
    }
}
