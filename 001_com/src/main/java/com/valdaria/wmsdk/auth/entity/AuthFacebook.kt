/*
 * Signs players in with Facebook and links a guest account to Facebook. Both login and link clear
 * any current Facebook session, start a login that asks for read permissions, and register a
 * callback on the shared callbackManager. That callback only fires after the host forwards
 * activity results through onActivityResult. On success the Facebook access token goes either to
 * requestServerLogin, which asks the server to log in and records the user, or to
 * authRepository.linkGuest. Every outcome is mapped to an SdkResult code. One instance is created
 * lazily and shared.
 */
package com.valdaria.wmsdk.auth.entity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth.ErrorCodeAuth
import com.valdaria.wmsdk.auth.base.WMSDKAuth.PlatformType
import com.valdaria.wmsdk.auth.data.model.LinkResult
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class AuthFacebook : AuthBase {
  override val provider: PlatformType = PlatformType.Facebook
  /**
   * Login and link both use this manager, so results forwarded in onActivityResult reach whichever
   * callback was registered.
   */
  private val callbackManager = CallbackManager.Factory.create()
  private val authRepository = AuthPlatform(AuthManager.instance.applicationContext)

  private fun requestServerLogin(
    idToken: String,
    completion: (SdkResult) -> Unit,
  ) {
    // An empty token is rejected with InvalidIdToken and the server is never called.
    if (idToken.isNotEmpty()) {
      authRepository.login(idToken, PlatformType.Facebook) { code, data ->
        when (code) {
          Define.SDK_RESULT_SUCCESS -> {
            val context = AuthManager.instance.context
            // If the server succeeded but no context is available, the caller gets LoginError and
            // the user record is left unchanged.
            if (context == null) {
              completion(SdkResult(ErrorCodeAuth.LoginError.code, "AuthManager.getContext() is null"))
              return@login
            }
            // The user record gets the token and the provider name only on a successful server
            // login.
            AuthManager.instance.user.apply {
              this.idToken = idToken
              provider = this@AuthFacebook.provider.name
            }
            // Writes the Facebook platform name under the KeyProvider key in a private preferences
            // file.
            context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE).edit().putString(AuthRepository.CachedKey.KeyProvider.key, PlatformType.Facebook.name).apply()
            completion(SdkResult(code, "Success Facebook Login"))
          }
          -2001 -> {
            // For code -2001 the Facebook session is also ended, so the next attempt starts from a
            // fresh Facebook login.
            LoginManager.getInstance().logOut()
            completion(SdkResult(code, data))
          }
          else -> {
            completion(SdkResult(code, data))
          }
        }
      }
    } else {
      completion(SdkResult(ErrorCodeAuth.InvalidIdToken.code, dc.`Ɏɒƌɍ`(1588611748)))
    }
  }

  override fun login(activity: Activity, completion: (SdkResult) -> Unit) {
    // Logging out first clears the cached Facebook token, so a new login flow always runs.
    LoginManager.getInstance().logOut()
    LoginManager.getInstance().logInWithReadPermissions(activity, listOf(dc.`ˑȑ̑Ǝ`(1841333670)))
    LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
      override fun onSuccess(result: LoginResult) {
        LogManager.instance.pushLog(dc.`_͎̒__`(2097047659) + result)
        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176529999) + "<redacted>")
        LogManager.instance.pushLog(dc.`_͎̒__`(2097026771) + result.authenticationToken)

        // The Facebook access token is sent to the server as idToken, not the authenticationToken
        // logged above.
        requestServerLogin(result.accessToken.token, completion)
      }

      override fun onCancel() {
        completion(SdkResult(ErrorCodeAuth.CancelLogin.code, dc.`Ɏɒƌɍ`(1588605108)))
      }

      override fun onError(error: FacebookException) {
        LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1841940414) + error)
        completion(SdkResult(ErrorCodeAuth.LoginError.code, dc.`ʒˍɒȎ`(-568514545)))
      }
    })
  }

  override fun logout() {
    LoginManager.getInstance().logOut()
    authRepository.logout()
  }

  override fun link(activity: Activity, completion: (SdkResult) -> Unit) {
    LoginManager.getInstance().logOut()
    LoginManager.getInstance().logInWithReadPermissions(activity, listOf(dc.`ˑȑ̑Ǝ`(1841333670)))
    LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
      override fun onSuccess(result: LoginResult) {
        LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-568515689) + result)
        LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670056027) + "<redacted>")
        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176530639) + result.authenticationToken)
        // The access token is sent to link the current guest to Facebook, and the result is mapped
        // below.
        authRepository.linkGuest(provider, result.accessToken.token) { linkResult ->
          when (linkResult) {
            is LinkResult.Success -> {
              completion.invoke(SdkResult(Define.SDK_RESULT_SUCCESS, linkResult.toJson()))
            }

            is LinkResult.Failure -> {
              // Codes -149 and -142 become AlreadyLinkedAccount and -99 becomes
              // LinkGuestPartialFailure. In these cases the Facebook session is kept. Any other
              // failure code also logs out of Facebook.
              when (linkResult.code) {
                -149,
                -142,
                  -> {
                  completion.invoke(SdkResult(ErrorCodeAuth.AlreadyLinkedAccount.code, linkResult.toJson()))
                }
                -99 -> {
                  completion.invoke(SdkResult(ErrorCodeAuth.LinkGuestPartialFailure.code, linkResult.toJson()))
                }
                else -> {
                  LoginManager.getInstance().logOut()
                  completion.invoke(SdkResult(ErrorCodeAuth.LinkGuestError.code, linkResult.toJson()))
                }
              }
            }
          }
        }
      }

      override fun onCancel() {
        // A cancelled link reports CancelLogin with an empty message, while a cancelled login gets
        // a message.
        completion.invoke(SdkResult(ErrorCodeAuth.CancelLogin.code, ""))
      }

      override fun onError(error: FacebookException) {
        LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-568516297) + error)
        // The message is the exception's string form.
        completion.invoke(SdkResult(ErrorCodeAuth.LoginError.code, "$error"))
      }
    })
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // The host activity must call this from its own onActivityResult. Otherwise neither onSuccess,
    // onCancel nor onError is called.
    callbackManager.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * The instance is created on first access. Java callers reach it through instanceOf.
   */
  companion object {
    @JvmStatic
    val instance: AuthFacebook by lazy { AuthFacebook() }

    // The Java-style form that Kotlin callers use.
    @JvmName("instanceOf")
    fun getInstance(): AuthFacebook = instance
  }
}
