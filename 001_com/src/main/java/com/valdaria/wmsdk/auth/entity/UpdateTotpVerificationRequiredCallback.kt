/*
 * Refreshes the verificationRequired flag on AuthManager's shared user from a server response,
 * then reports the result through completion. Only a JSON body with status 1 can set the flag from
 * the server. Empty bodies, other statuses, parse exceptions and transport errors all set it to
 * true. The flag is written before completion or the platform's error handling runs, so code
 * reacting to the result sees the updated user state.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthErrorCode
import com.valdaria.wmsdk.auth.base.getHttpStatusCode
import com.valdaria.wmsdk.auth.base.toExceptionAuthError
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONObject

class UpdateTotpVerificationRequiredCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
): CompletionResult<String> {
    
    override fun onSuccess(data: String?) {
        if (data.isNullOrEmpty()) {
            AuthManager.getInstance().user.verificationRequired = true
            completion(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, dc.`Ɍ_ǌȓ`(-301813544))
            return
        }

        try {
            val result: JSONObject = JSONObject(data)
            // status 1 marks a successful response
            if (result.optInt("status") == 1) {
                val getUserInfo: JSONObject? = result.optJSONObject("result")
                // A missing result object falls back to true, and a missing verification_required
                // key throws JSONException, which the catch below also turns into true. For
                // example, {"status":1,"result":{"verification_required":false}} stores false.
                val verificationRequired = getUserInfo?.getBoolean("verification_required") ?: true
                AuthManager.getInstance().user.verificationRequired = verificationRequired
                completion(Define.SDK_RESULT_SUCCESS, "success")
                return
            }
            AuthManager.getInstance().user.verificationRequired = true
            platform.errorCompletion(data, completion)
        } catch (e: Exception) {
            AuthManager.getInstance().user.verificationRequired = true
            // The exception is mapped to an auth error whose code is passed to completion and
            // whose name is appended to the message after the exception's text.
            val exceptionAuthError = e.toExceptionAuthError()

            completion(
                exceptionAuthError.code,
                dc.`ʒˍɒȎ`(-568419377) + e + ", ErrorCode: " + exceptionAuthError.name
            )
        }
    }

    override fun onError(e: CoreError) {
        AuthManager.getInstance().user.verificationRequired = true

        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1841985126) + e.sdkErrorMessage)
        val authErrorCode = e.sdkErrorCode.getAuthErrorCode()

        if (authErrorCode == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            val code: WMSDKAuth.ErrorCodeAuth? = e.httpStatus?.toInt()?.getHttpStatusCode()

            code?.let {
                completion(it.code, "$it" + dc.`ˑȑ̑Ǝ`(1841928646) + e.httpStatus)
            }
        } else {
            completion(authErrorCode.code, "${authErrorCode}")
        }
    }
}
