/*
 * Handles the reply to a TOTP verification request and reports a result code and message through
 * the completion lambda. It also keeps the current user's verificationRequired flag in AuthManager
 * in step with the outcome. onSuccess parses the JSON body: status 1 counts as success, and any
 * other status goes to AuthPlatform.errorCompletion. onError maps the CoreError code to an auth
 * error, and HTTP errors are mapped further by their status. Every failure path sets
 * verificationRequired to true before reporting.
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

class TotpVerificationCallback(
    private val completion: (result: Int, data: String) -> Unit,
    private val authPlatform: AuthPlatform
) : CompletionResult<String> {

    override fun onSuccess(responseData: String?) {
        // A null or empty body counts as failure, so verification stays required and the body is
        // never parsed.
        if (responseData.isNullOrEmpty()) {
            AuthManager.instance.user.verificationRequired = true
            completion(
                WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code,
                dc.`ɒˎ͎͒`(1265084118)
            )
            return
        }
        try {
            val json = JSONObject(responseData)
            // optInt returns 0 when status is missing, so such a reply takes the error branch.
            val status = json.optInt("status")
            if (status == 1) {
                val isVerificationRequired =
                    json.optJSONObject("result")?.getBoolean("verification_required") ?: true
                AuthManager.instance.user.verificationRequired = isVerificationRequired
                completion(Define.SDK_RESULT_SUCCESS, "success")
            } else {
                AuthManager.instance.user.verificationRequired = true
                authPlatform.errorCompletion(responseData, completion)
            }
        } catch (e: Exception) {
            AuthManager.instance.user.verificationRequired = true
            // The exception's text and the mapped error's name together make the reported message.
            val error = toExceptionAuthError(e)
            val message = dc.`ɒɏ̎ʌ`(1515195739) + "$e" + ", ErrorCode: " + error.name
            completion(error.code, message)
        }
    }

    override fun onError(error: CoreError) {
        AuthManager.instance.user.verificationRequired = true
        LogManager.instance.pushLog(dc.`ɒˎ͎͒`(1265082870) + "${error.sdkErrorMessage}")
        val platformError = getAuthErrorCode(error.sdkErrorCode)
        // Only HTTP errors are refined: the status is mapped through getHttpStatusCode, and the
        // raw status is appended to the message.
        if (platformError == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            val sdkHttpError = error.httpStatus?.toInt()?.let { getHttpStatusCode(it) }
            sdkHttpError?.let {
                completion(it.code, it.toString() + dc.`ʒ_͏ƌ`(-805219163) + error.httpStatus)
            }
        } else {
            completion(platformError.code, platformError.toString())
        }
    }
}
