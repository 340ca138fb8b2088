/*
 * Signs a user in with Google through Credential Manager, then logs in or links the guest account
 * on the SDK server using the resulting ID token. link and login each build a
 * CoroutineExceptionHandler and a token callback, then call requestGoogleSignIn. That method
 * fetches the credential on an IO coroutine and passes it to handleSignIn. handleSignIn hands the
 * callback the ID token, or an empty string for an unexpected credential, and the callback then
 * calls requestServerLink or requestServerLogin. Exceptions thrown inside the coroutine reach the
 * handler, which maps them to SdkResult codes, and some server failures also clear Google
 * credential state through googleSignOut.
 */
package com.valdaria.wmsdk.auth.entity

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.gson.JsonObject
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth.ErrorCodeAuth
import com.valdaria.wmsdk.auth.base.WMSDKAuth.PlatformType
import com.valdaria.wmsdk.auth.base.sendDebugLog
import com.valdaria.wmsdk.auth.data.model.LinkResult
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class AuthGoogle : AuthBase {
    override val provider = PlatformType.Google
    /**
     * Created once per instance from the application context of the AuthManager singleton, and
     * used for the server link, login and logout calls.
     */
    private val authRepository = AuthPlatform(AuthManager.getInstance().applicationContext)

    /**
     * Does nothing unless the current AuthManager context is an Activity. The clear runs in a
     * detached IO coroutine, so callers return before it finishes and never see whether it failed.
     */
    private fun googleSignOut() {
        val activity = AuthManager.getInstance().context as? Activity
        activity?.let {
            LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1670084435))
            val credentialManager = CredentialManager.create(it)
            CoroutineScope(Dispatchers.IO).launch {
                credentialManager.clearCredentialState(ClearCredentialStateRequest())
            }
        }
    }

    @JvmSynthetic
    @Throws(GoogleIdTokenParsingException::class)
    internal fun handleSignIn(result: GetCredentialResponse, handler: (String) -> Unit) {
        val errorLog = dc.`ˑȑ̑Ǝ`(1841934846)
        when (val credential = result.credential) {
            is CustomCredential -> {
                // Only a CustomCredential whose type matches the expected value is parsed. A
                // GoogleIdTokenParsingException from createFrom is not caught here, so it
                // propagates to the coroutine's exception handler.
                if(credential.type == dc._Ɣɓɏ(-1254479126))
                {
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    handler.invoke(googleIdTokenCredential.idToken)
                } else {
                    sendErrorLog(errorLog, credential.type)
                    LogManager.getInstance().pushLog(errorLog)
                    // An empty string signals failure, and the callbacks in link and login report
                    // it as InvalidIdToken.
                    handler.invoke("")
                }
            }
            else -> {
                sendErrorLog(errorLog, credential.type)
                LogManager.getInstance().pushLog(errorLog)
                handler.invoke("")
            }
        }
    }

    private fun requestGoogleSignIn(
        activity: Activity,
        exceptionHandler: CoroutineExceptionHandler,
        completion: (String) -> Unit
    ) {
        // The server client ID is read with AuthManager.getMetaDataValue, pushed to the log, and
        // passed to the Sign in with Google option.
        val googleServerClientID = AuthManager.getInstance().getMetaDataValue(activity, dc._Ɣɓɏ(-1254260422))
        LogManager.getInstance().pushLog(dc.`_͎̒__`(2097027675) + googleServerClientID)
        val credentialManager = CredentialManager.create(activity)
        val googleIdOption: GetSignInWithGoogleOption = GetSignInWithGoogleOption.Builder(googleServerClientID)
            .build()
        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()
        // exceptionHandler is part of the coroutine context, so the rethrown cancellation and any
        // parsing error from handleSignIn reach the link or login handler. As a result, completion
        // is invoked on an IO thread.
        CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            try {
                val result = credentialManager.getCredential(activity, request)
                handleSignIn(result, completion)
            } catch (e: GetCredentialException) {
                // User cancellation is rethrown as GetCredentialCancellationException so the
                // handler reports CancelLogin. Every other credential error is logged and finishes
                // with an empty token.
                when (e.type) {
                    "android.credentials.GetCredentialException.TYPE_USER_CANCELED" -> {
                        throw GetCredentialCancellationException()
                    }
                    else -> {
                        sendErrorLog("GetCredentialException", e.message ?: e.type)
                        LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176544687))
                        completion.invoke("")
                    }
                }
            }
        }
    }

    /**
     * Maps the repository's link result to an SdkResult that carries the result JSON. For example,
     * a Failure with code -142 or -149 becomes AlreadyLinkedAccount, and -99 becomes
     * LinkGuestPartialFailure. Any other code, say -1, first clears Google credential state and
     * then reports LinkGuestError.
     */
    private fun requestServerLink(idToken: String, handler: (SdkResult) -> Unit) {
        authRepository.linkGuest(provider, idToken) { linkResult ->
            when(linkResult) {
                is LinkResult.Success -> {
                    val json = linkResult.toJson()
                    handler.invoke(SdkResult(Define.SDK_RESULT_SUCCESS, json))
                }
                is LinkResult.Failure -> {
                    val json = linkResult.toJson()
                    when(linkResult.code) {
                        -149, -142 -> {
                            handler.invoke(SdkResult(ErrorCodeAuth.AlreadyLinkedAccount.code, json))
                        }
                        -99 -> {
                            handler.invoke(SdkResult(ErrorCodeAuth.LinkGuestPartialFailure.code, json))
                        }
                        else -> {
                            googleSignOut()
                            handler.invoke(SdkResult(ErrorCodeAuth.LinkGuestError.code, json))
                        }
                    }
                }
            }
        }
    }

    /**
     * On success, stores the ID token and provider name on the AuthManager user and caches the
     * provider in shared preferences before reporting success. A failure passes the repository's
     * code and text through.
     */
    private fun requestServerLogin(idToken: String, handler: (SdkResult) -> Unit) {
        authRepository.login(idToken, PlatformType.Google) { code, result ->
            if (code == Define.SDK_RESULT_SUCCESS) {
                // Without a context the preferences cannot be opened, so the result is LoginError
                // even though the server call succeeded, and return@login skips updating the user.
                val context = AuthManager.getInstance().context ?: run {
                    handler.invoke(SdkResult(ErrorCodeAuth.LoginError.code, "AuthManager.getContext() is null"))
                    return@login
                }
                AuthManager.getInstance().user.also { u ->
                    u.idToken = idToken
                    u.provider = provider.name
                }
                val preferences = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
                val editor = preferences.edit()
                // Caches the provider as "Google" under KeyProvider, in the SDK's
                // preferences file.
                editor.putString(AuthRepository.CachedKey.KeyProvider.key, "Google").apply()
                handler.invoke(SdkResult(code, "Success Google Login"))
            } else {
                // Only failure code -2001 also clears Google credential state.
                if (code == -2001) {
                    googleSignOut()
                }
                handler.invoke(SdkResult(code, result))
            }
        }
    }

    @JvmSynthetic
    internal fun sendErrorLog(type: String, errorMessage: String) {
        val log = JsonObject().apply {
            addProperty(dc.Ɍ_ǌȓ(-301896392), type)
            addProperty("message", errorMessage)
        }
        sendDebugLog("googleSignIn", log)
    }

    override fun link(activity: Activity, completion: (SdkResult) -> Unit) {
        // Cancellation becomes CancelLogin. Parsing and other errors are debug-logged and become
        // LinkGuestError, with the exception's text appended to the message.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            when(exception) {
                is GetCredentialCancellationException -> {
                    completion.invoke(SdkResult(ErrorCodeAuth.CancelLogin.code, dc.`_͎̒__`(2097026475)))
                }
                is GoogleIdTokenParsingException -> {
                    val exceptionMessage = exception.message ?: exception.toString()
                    sendErrorLog(dc.Ɍ_ǌȓ(-301898640), exceptionMessage)
                    completion.invoke(SdkResult(ErrorCodeAuth.LinkGuestError.code, dc.Ɏɒƌɍ(1588613068) + exception + ")"))
                }
                else -> {
                    val exceptionMessage = exception.message ?: exception.toString()
                    sendErrorLog(dc.Ɍ_ǌȓ(-301898360), exceptionMessage)
                    completion.invoke(SdkResult(ErrorCodeAuth.LinkGuestError.code, dc.Ɍ_ǌȓ(-301898208) + exception + ")"))
                }
            }
        }

        // An empty token, which the sign-in path produces for every non-cancel failure it handles
        // itself, ends as InvalidIdToken. Any other token is sent to the server to link the guest
        // account.
        val callback = { idToken: String ->
            if (idToken.isEmpty()) completion.invoke(SdkResult(ErrorCodeAuth.InvalidIdToken.code, dc.ʒˍɒȎ(-568500233)))
            else requestServerLink(idToken, completion)
        }

        requestGoogleSignIn(activity, exceptionHandler, callback)
    }

    override fun login(activity: Activity, completion: (SdkResult) -> Unit) {
        // Uses the same mapping as link, except that parsing and other errors report
        // InvalidIdToken instead of LinkGuestError.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            when(exception) {
                is GetCredentialCancellationException -> {
                    completion.invoke(SdkResult(ErrorCodeAuth.CancelLogin.code, dc.`_͎̒__`(2097026475)))
                }
                is GoogleIdTokenParsingException -> {
                    val exceptionMessage = exception.message ?: exception.toString()
                    sendErrorLog(dc.Ɍ_ǌȓ(-301898640), exceptionMessage)
                    completion.invoke(SdkResult(ErrorCodeAuth.InvalidIdToken.code, dc.Ɏɒƌɍ(1588613068) + exception + ")"))
                }
                else -> {
                    val exceptionMessage = exception.message ?: exception.toString()
                    sendErrorLog(dc.Ɍ_ǌȓ(-301898360), exceptionMessage)
                    completion.invoke(SdkResult(ErrorCodeAuth.InvalidIdToken.code, dc.Ɍ_ǌȓ(-301898208) + exception + ")"))
                }
            }
        }

        val callback = { idToken: String ->
            if (idToken.isEmpty()) completion.invoke(SdkResult(ErrorCodeAuth.InvalidIdToken.code, dc.ʒˍɒȎ(-568500233)))
            else requestServerLogin(idToken, completion)
        }
        requestGoogleSignIn(activity, exceptionHandler, callback)
    }

    /**
     * Clears Google credential state, which happens asynchronously and only with an Activity
     * context, then logs out through the repository.
     */
    override fun logout() {
        googleSignOut()
        authRepository.logout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
