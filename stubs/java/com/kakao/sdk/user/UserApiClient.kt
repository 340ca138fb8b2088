// STAND-IN for the Kakao SDK's UserApiClient (com.kakao.sdk:v2-user is not served from the package registry
// here). Kakao's sign-in service (KakaoTalk or the Kakao account web sign-in) is not rebuilt: this stand-in
// answers for it with the app's Kakao account, so that the project's code runs on to its own server login.
// As in the SDK, callbacks come on the main thread, and calls before KakaoSdk.init throw.
package com.kakao.sdk.user

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.user.model.Account
import com.kakao.sdk.user.model.User
import org.json.JSONObject
import java.util.UUID

class UserApiClient private constructor() {

    private var token: OAuthToken? = null

    /** KakaoTalk sign-in needs the KakaoTalk app on the device. */
    fun isKakaoTalkLoginAvailable(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage(KAKAOTALK_PACKAGE) != null

    fun loginWithKakaoTalk(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) =
        login(callback)

    fun loginWithKakaoAccount(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) =
        login(callback)

    /** The signed-in user's profile; an error when no one is signed in. */
    fun me(callback: (user: User?, error: Throwable?) -> Unit) {
        val signedIn = token
        post {
            if (signedIn == null) callback(null, IllegalStateException("Kakao user is not logged in"))
            else callback(User(userId(), Account()), null)
        }
    }

    fun logout(callback: (error: Throwable?) -> Unit) {
        check(KakaoSdk.isInitialized) { "KakaoSdk is not initialized. Call KakaoSdk.init first." }
        token = null
        post { callback(null) }
    }

    private fun login(callback: (OAuthToken?, Throwable?) -> Unit) {
        check(KakaoSdk.isInitialized) { "KakaoSdk is not initialized. Call KakaoSdk.init first." }
        val now = System.currentTimeMillis() / 1000
        val payload = JSONObject().put("aud", KakaoSdk.appKey).put("sub", userId().toString())
            .put("iat", now).put("exp", now + 3600)
        val signedIn = OAuthToken(
            accessToken = UUID.randomUUID().toString(),
            refreshToken = UUID.randomUUID().toString(),
            idToken = encode(JSONObject().put("alg", "none").put("typ", "JWT")) + "." + encode(payload) + ".",
            scopes = listOf("openid"),
        )
        token = signedIn
        post { callback(signedIn, null) }
    }

    /** The app's Kakao account: one id per app key. */
    private fun userId(): Long =
        UUID.nameUUIDFromBytes(("kakao:" + KakaoSdk.appKey).toByteArray()).mostSignificantBits and Long.MAX_VALUE

    private fun encode(json: JSONObject): String =
        Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        private const val KAKAOTALK_PACKAGE = "com.kakao.talk"

        @JvmStatic
        val instance: UserApiClient by lazy { UserApiClient() }
    }
}
