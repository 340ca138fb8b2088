// STAND-IN for Firebase Authentication's FirebaseUser (firebase-auth is not served here). The ID token is an
// unsigned JWT (header.payload.) naming the user and the provider it signed in with.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.UUID

class FirebaseUser internal constructor(val providerId: String, account: String) {
    val uid: String = UUID.nameUUIDFromBytes(account.toByteArray()).toString().replace("-", "")
    val displayName: String? = null
    val email: String? = null

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val now = System.currentTimeMillis() / 1000
        val header = JSONObject().put("alg", "none").put("typ", "JWT")
        val payload = JSONObject().put("sub", uid).put("iat", now).put("exp", now + 3600)
            .put("firebase", JSONObject().put("sign_in_provider", providerId))
        return Tasks.forResult(GetTokenResult(encode(header) + "." + encode(payload) + "."))
    }

    private fun encode(json: JSONObject): String =
        Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    override fun toString(): String = "FirebaseUser{uid=$uid, provider=$providerId}"
}
