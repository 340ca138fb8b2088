// STAND-IN for the LINE SDK's sign-in activity (linesdk is not served from the package registry here). LINE's
// sign-in service (the LINE app or LINE's web sign-in) is not rebuilt: this activity answers for it with the
// channel's LINE account, so that the project's code runs on to its own server login. It signs in as soon
// as it starts, sets its result (read by LineLoginApi.getLoginResultFromIntent) and finishes. The ID token is
// an unsigned JWT, given only when the openid scope was asked for.
package com.linecorp.linesdk.auth.internal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.linecorp.linesdk.LineApiResponseCode
import org.json.JSONObject
import java.util.UUID

class LineAuthenticationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val channelId = intent.getStringExtra(EXTRA_CHANNEL_ID).orEmpty()
        val scopes = intent.getStringArrayExtra(EXTRA_SCOPES).orEmpty()
        val result = Intent()
        if (channelId.isEmpty()) {
            result.putExtra(RESULT_CODE, LineApiResponseCode.INTERNAL_ERROR.name)
                .putExtra(RESULT_ERROR, "channel id is empty")
        } else {
            val userId = "U" + UUID.nameUUIDFromBytes(("line:$channelId").toByteArray()).toString().replace("-", "")
            result.putExtra(RESULT_CODE, LineApiResponseCode.SUCCESS.name)
                .putExtra(RESULT_USER_ID, userId)
                .putExtra(RESULT_DISPLAY_NAME, "")
            if ("openid" in scopes) {
                val now = System.currentTimeMillis() / 1000
                val payload = JSONObject().put("aud", channelId).put("sub", userId).put("iat", now).put("exp", now + 3600)
                result.putExtra(RESULT_ID_TOKEN, encode(JSONObject().put("alg", "none").put("typ", "JWT")) + "." + encode(payload) + ".")
            }
        }
        setResult(RESULT_OK, result)
        finish()
    }

    private fun encode(json: JSONObject): String =
        Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    companion object {
        const val EXTRA_CHANNEL_ID = "com.linecorp.linesdk.channelId"
        const val EXTRA_SCOPES = "com.linecorp.linesdk.scopes"
        const val RESULT_CODE = "com.linecorp.linesdk.responseCode"
        const val RESULT_ERROR = "com.linecorp.linesdk.error"
        const val RESULT_USER_ID = "com.linecorp.linesdk.userId"
        const val RESULT_DISPLAY_NAME = "com.linecorp.linesdk.displayName"
        const val RESULT_ID_TOKEN = "com.linecorp.linesdk.idToken"
    }
}
