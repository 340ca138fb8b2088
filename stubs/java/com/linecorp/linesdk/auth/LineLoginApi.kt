// STAND-IN for the LINE SDK's LineLoginApi (linesdk is not served from the package registry here). As in the
// SDK, getLoginIntent gives the intent of the SDK's sign-in activity, which the app starts for a result, and
// getLoginResultFromIntent reads that activity's result. The sign-in activity is a stand-in too
// (internal.LineAuthenticationActivity).
package com.linecorp.linesdk.auth

import android.content.Context
import android.content.Intent
import com.linecorp.linesdk.LineApiError
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineIdToken
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity

object LineLoginApi {

    @JvmStatic
    fun getLoginIntent(context: Context, channelId: String, params: LineAuthenticationParams): Intent =
        Intent(context, LineAuthenticationActivity::class.java)
            .putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId)
            .putExtra(LineAuthenticationActivity.EXTRA_SCOPES, params.scopes.map { it.toString() }.toTypedArray())

    @JvmStatic
    fun getLoginResultFromIntent(intent: Intent?): LineLoginResult {
        if (intent == null) {
            return LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, errorData = LineApiError(-1, "Callback intent is null"))
        }
        val code = intent.getStringExtra(LineAuthenticationActivity.RESULT_CODE)
            ?.let { name -> LineApiResponseCode.values().firstOrNull { it.name == name } }
            ?: return LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, errorData = LineApiError(-1, "Authentication result is not found"))
        if (code != LineApiResponseCode.SUCCESS) {
            return LineLoginResult(code, errorData = LineApiError(-1, intent.getStringExtra(LineAuthenticationActivity.RESULT_ERROR)))
        }
        val userId = intent.getStringExtra(LineAuthenticationActivity.RESULT_USER_ID)
        val profile = userId?.let { LineProfile(it, intent.getStringExtra(LineAuthenticationActivity.RESULT_DISPLAY_NAME) ?: "") }
        val idToken = intent.getStringExtra(LineAuthenticationActivity.RESULT_ID_TOKEN)?.let { LineIdToken(it) }
        return LineLoginResult(code, profile, idToken)
    }
}
