/*
 * Signs in with Apple through Firebase's OAuth provider flow. It then uses the Firebase user's ID
 * token either to log in to the server or to link the current guest account, and reports each
 * outcome as an SdkResult. Both login and link go through loginApple. loginApple first resumes a
 * pending Firebase auth result if there is one, and otherwise starts the provider sign-in
 * activity. A server login that succeeds fills the shared user object in AuthManager and saves
 * "Apple" as the cached provider in preferences. A failed link, and a login rejected with one set
 * server code, both sign out of Firebase. onActivityResult does nothing, because results come
 * through Firebase task listeners.
 */
package com.valdaria.wmsdk.auth.entity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.google.firebase.Firebase
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.auth
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth.ErrorCodeAuth
import com.valdaria.wmsdk.auth.base.WMSDKAuth.PlatformType
import com.valdaria.wmsdk.auth.data.model.LinkResult
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class AuthApple : AuthBase {
    override val provider = PlatformType.Apple
    /**
     * Built from the application context. It does the server-side login, guest linking and logout
     * for this provider.
     */
    private val authRepository: AuthPlatform = AuthPlatform(AuthManager.getInstance().applicationContext)

    override fun login(activity: Activity, completion: (SdkResult) -> Unit) {
        loginApple(
            activity,
            {
                LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1670060587) + it)
                // Only the Firebase user is passed on. It may be null, and requestServerLogin
                // handles that as an empty token.
                requestServerLogin(it.user, completion)
            },
            {
                LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1841942534) + it)
                completion(it)
            }
        )
    }

    override fun link(activity: Activity, completion: (SdkResult) -> Unit) {
        loginApple(
            activity,
            {
                LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301922152) + it)
                val user = it.user
                // getIdToken(false) reads the token without forcing a refresh. A missing user or
                // token becomes an empty string. Unlike login, link still sends an empty token to
                // linkGuest.
                val idToken = user?.getIdToken(false)?.result?.token ?: ""

                authRepository.linkGuest(provider, idToken) { result ->
                    when (result) {
                        is LinkResult.Success -> {
                            val resultData = result.toJson()
                            completion(SdkResult(Define.SDK_RESULT_SUCCESS, resultData))
                        }

                        is LinkResult.Failure -> {
                            // Every link failure signs out of Firebase before the code is mapped.
                            // The Apple sign-in is then not kept for an account that did not link.
                            val f = Firebase.auth
                            f.signOut()

                            val resultFailureData = result.toJson()
                            // Map the server's link error codes to SDK error codes
                            when (result.code) {
                                -99 -> {
                                    completion(SdkResult(ErrorCodeAuth.LinkGuestPartialFailure.code, resultFailureData))
                                }

                                -149 -> {
                                    // Codes -149 and -142 both report AlreadyLinkedAccount. A code
                                    // not listed here, for example -1, goes to the else branch and
                                    // reports LinkGuestError.
                                    completion(SdkResult(ErrorCodeAuth.AlreadyLinkedAccount.code, resultFailureData))
                                }

                                -142 -> {
                                    completion(SdkResult(ErrorCodeAuth.AlreadyLinkedAccount.code, resultFailureData))
                                }

                                else -> {
                                    completion(SdkResult(ErrorCodeAuth.LinkGuestError.code, resultFailureData))
                                }
                            }
                        }
                    }
                }
            },
            {
                LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-568508713) + it)
                completion(it)
            }
        )
    }

    override fun logout() {
        val f = Firebase.auth
        // Firebase sign-out comes first, then AuthPlatform's own logout.
        f.signOut()

        authRepository.logout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}

    private fun loginApple(activity: Activity, onResult: (AuthResult) -> Unit, onError: (SdkResult) -> Unit) {
        val f = Firebase.auth
        // pendingAuthResult is non-null while an earlier provider sign-in is still running. The
        // listeners are attached to that task instead of starting a second flow.
        val appleTask = f.pendingAuthResult
        if (appleTask != null) {
            appleTask
                .addOnSuccessListener {
                    LogManager.getInstance().pushLog(dc.`Ɏɒƌɍ`(1588607396) + it)
                    onResult(it)
                }
                .addOnFailureListener {
                    LogManager.getInstance().pushLog(dc.`Ɏɒƌɍ`(1588607084) + it)
                    onError(SdkResult(ErrorCodeAuth.LoginError.code, it.toString()))
                }
            // This return stops a new sign-in activity from starting while a pending one is being
            // resumed.
            return
        }

        // Builds an OAuth provider from the given provider id and opens Firebase's sign-in
        // activity for it. The listeners below run when the returned task finishes.
        OAuthProvider.newBuilder(dc.`ˑȑ̑Ǝ`(1841944446)).let {
            f.startActivityForSignInWithProvider(activity, it.build())
                .addOnSuccessListener {
                    LogManager.getInstance().pushLog(dc.`_͎̒__`(2097046235) + it.user)
                    onResult(it)
                }
                .addOnFailureListener {
                    LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1670061499) + it)
                    LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301920712) + ErrorCodeAuth.LoginError.code)
                    // A failure whose message contains the set marker text is reported as
                    // CancelLogin. Any other failure, or one with no message, is reported as
                    // LoginError.
                    if (it.message?.contains(dc.`Ɍ_ǌȓ`(-301920496)) == true) {
                        onError(SdkResult(ErrorCodeAuth.CancelLogin.code, dc.`ʍȍ͏͔`(-176532751)))
                    } else {
                        onError(SdkResult(ErrorCodeAuth.LoginError.code, dc.`Ɍ_ǌȓ`(-301920072)))
                    }
                }
        }
    }

    private fun requestServerLogin(user: FirebaseUser?, completion: (SdkResult) -> Unit) {
        // An empty or missing token is rejected with InvalidIdToken before the server is called.
        val idToken = user?.getIdToken(false)?.result?.token ?: ""
        if (idToken.isNotEmpty()) {
            authRepository.login(idToken, provider) { resultCode, resultMessage ->
                if (resultCode == Define.SDK_RESULT_SUCCESS) {
                    // The context is checked only after the server accepts the login. A null
                    // context then turns a server success into LoginError.
                    val context = AuthManager.getInstance().context
                    if (context == null) {
                        completion(SdkResult(ErrorCodeAuth.LoginError.code, "AuthManager.getContext() is null"))
                        return@login
                    }

                    // This changes the shared user object in AuthManager in place. A missing
                    // display name or email is stored as an empty string.
                    val loginUser = AuthManager.getInstance().user
                    loginUser.name = user?.displayName ?: ""
                    loginUser.email = user?.email ?: ""
                    loginUser.idToken = idToken
                    loginUser.provider = provider.name

                    // The cached provider key is written as the fixed text "Apple". apply() saves
                    // it to disk in the background.
                    context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE).edit()
                        .putString(AuthRepository.CachedKey.KeyProvider.key, "Apple")
                        .apply()

                    completion(SdkResult(Define.SDK_RESULT_SUCCESS, "Success Apple Login"))
                } else {
                    // Clear the Firebase session for this server error code
                    if (resultCode == -2001) {
                        val f = Firebase.auth
                        f.signOut()
                    }
                    // Any other server failure passes the server's code and message through
                    // unchanged.
                    completion(SdkResult(resultCode, resultMessage))
                }
            }
        } else {
            completion(SdkResult(ErrorCodeAuth.InvalidIdToken.code, dc.`Ɍ_ǌȓ`(-301918856)))
        }
    }
}
