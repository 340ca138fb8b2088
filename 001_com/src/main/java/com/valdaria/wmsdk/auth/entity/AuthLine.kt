/*
 * Runs LINE sign-in for the SDK's auth layer. link and login open the LINE login screen with
 * profile and OpenID scopes under different request codes, and the host must pass the resulting
 * activity result to onActivityResult. That method reads the LINE result and, on success, hands
 * the ID token to the repository either to sign in (10003) or to link the current guest account
 * (10004). Each outcome becomes an SdkResult sent through the completion stored by the last link
 * or login call. A successful sign-in fills the shared AuthManager user and records the provider
 * in preferences, and some failures also sign out of LINE.
 */
package com.valdaria.wmsdk.auth.entity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.model.LinkResult
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * One instance is bound to one LINE channel ID, which is used both for the login intents and for
 * the client that performs logout.
 */
internal class AuthLine(private val channelId: String) : AuthBase {

    override val provider: WMSDKAuth.PlatformType = WMSDKAuth.PlatformType.Line

    /**
     * Set by link or login before the LINE screen opens and read only in onActivityResult, so a
     * result delivered before either call throws on the unset lateinit. A second link or login
     * before the result arrives replaces the earlier callback.
     */
    private lateinit var completion: (SdkResult) -> Unit
    private val authRepository = AuthPlatform(AuthManager.instance.applicationContext)

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later sign-outs, but
     * once cancelAll runs, every later launch in lineSignOut is dropped.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private fun cancelAll() {
        scope.cancel()
    }

    /**
     * Queued on the main-thread scope rather than run inline. It builds a fresh LINE client for
     * this channel each time, so it needs no prior login call on this instance.
     */
    private fun lineSignOut() {
        scope.launch {
            LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1841932094))
            LineApiClientBuilder(AuthManager.instance.applicationContext, channelId).build().logout()
        }
    }

    override fun link(activity: Activity, completion: (SdkResult) -> Unit) {
        this.completion = completion
        val loginIntent = LineLoginApi.getLoginIntent(
            AuthManager.instance.applicationContext,
            channelId,
            LineAuthenticationParams.Builder().scopes(listOf(Scope.PROFILE, Scope.OPENID_CONNECT)).build()
        )
        // Request code 10004 routes the result to the guest-link branch of onActivityResult.
        activity.startActivityForResult(loginIntent, 10004)
    }

    override fun login(activity: Activity, completion: (SdkResult) -> Unit) {
        this.completion = completion
        val loginIntent = LineLoginApi.getLoginIntent(
            AuthManager.instance.applicationContext,
            channelId,
            LineAuthenticationParams.Builder().scopes(listOf(Scope.PROFILE, Scope.OPENID_CONNECT)).build()
        )
        // Request code 10003 routes the result to the sign-in branch of onActivityResult.
        activity.startActivityForResult(loginIntent, 10003)
    }

    /**
     * The LINE logout is only launched here, so the repository logout on the next line can finish
     * before the LINE session ends.
     */
    override fun logout() {
        lineSignOut()
        authRepository.logout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val result = LineLoginApi.getLoginResultFromIntent(intent)

        when (result.responseCode) {
            LineApiResponseCode.SUCCESS -> {
                val profile = result.lineProfile
                // A missing token becomes an empty string, which sends the flow to the
                // InvalidIdToken branch below instead of calling the repository.
                val idToken = result.lineIdToken?.rawString ?: ""

                if (idToken.isNotEmpty()) {
                    when (requestCode) {
                        10003 -> {
                            authRepository.login(
                                idToken,
                                WMSDKAuth.PlatformType.Line
                            ) { code, msg ->
                                if (code == Define.SDK_RESULT_SUCCESS) {
                                    // Even after the server accepts the token, a null context is
                                    // reported as LoginError, and the user fields are left
                                    // unchanged.
                                    if (AuthManager.instance.context == null) {
                                        completion.invoke(SdkResult(WMSDKAuth.ErrorCodeAuth.LoginError.code, "AuthManager.getContext() is null"))
                                        return@login
                                    }

                                    // LINE supplies no email on this path, so it is stored blank,
                                    // while a missing profile leaves the name and uid blank as
                                    // well.
                                    AuthManager.instance.user.apply {
                                        name = profile?.displayName ?: ""
                                        uid = profile?.userId ?: ""
                                        email = ""
                                        this.idToken = idToken
                                        provider = this@AuthLine.provider.name
                                    }

                                    // Stores "Line" under the repository's cached provider key in
                                    // a private preferences file before the success callback runs.
                                    AuthManager.instance.applicationContext.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
                                        .edit().apply {
                                            putString(AuthRepository.CachedKey.KeyProvider.key, "Line")
                                        }.apply()
                                    completion.invoke(
                                        SdkResult(
                                            code,
                                            "Success Line Login"
                                        )
                                    )
                                } else {
                                    if (code == -2001) { // code가 -2001 일경우 LINE SDK 로그아웃
                                        lineSignOut()
                                    }
                                    completion.invoke(SdkResult(code, msg))
                                }
                            }
                        }

                        10004 -> {
                            // Logs the whole LINE result appended to a message before linking.
                            LogManager.instance.pushLog(dc.ʒˍɒȎ(-568494897) + result)
                            authRepository.linkGuest(provider, idToken) { linkResult ->
                                when (linkResult) {
                                    is LinkResult.Success -> {
                                        completion.invoke(
                                            SdkResult(
                                                Define.SDK_RESULT_SUCCESS,
                                                linkResult.toJson()
                                            )
                                        )
                                    }
                                    is LinkResult.Failure -> {
                                        val json = linkResult.toJson()
                                        when {
                                            // Codes -149 and -142 both map to
                                            // AlreadyLinkedAccount, and -99 maps to a partial
                                            // failure. Only the fallback branch below also signs
                                            // out of LINE, so the first two cases keep the LINE
                                            // session.
                                            linkResult.code == -149 || linkResult.code == -142 -> {
                                                completion.invoke(SdkResult(WMSDKAuth.ErrorCodeAuth.AlreadyLinkedAccount.code, json))
                                            }
                                            linkResult.code == -99 -> {
                                                completion.invoke(SdkResult(WMSDKAuth.ErrorCodeAuth.LinkGuestPartialFailure.code, json))
                                            }
                                            else -> {
                                                lineSignOut()
                                                completion.invoke(SdkResult(WMSDKAuth.ErrorCodeAuth.LinkGuestError.code, json))
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        else -> {
                            // Reached only with a valid token and a request code other than 10003
                            // or 10004, for example a result forwarded from an unrelated activity.
                            val code = WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code
                            completion.invoke(SdkResult(code, "Unsupported Request"))
                        }
                    }
                } else {
                    val code = WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code
                    completion.invoke(SdkResult(code, "Line idToken is null"))
                }
            }
            // User cancellation gets its own code, so callers can tell it apart from real
            // failures.
            LineApiResponseCode.CANCEL -> {
                val code = WMSDKAuth.ErrorCodeAuth.CancelLogin.code
                completion.invoke(SdkResult(code, "LINE Login Canceled by user."))
            }
            else -> {
                // Every other LINE response code is reported as InvalidIdToken, with the LINE
                // error data as the message.
                val code = WMSDKAuth.ErrorCodeAuth.InvalidIdToken.code
                completion.invoke(SdkResult(code, result.errorData.toString()))
            }
        }
    }

}
