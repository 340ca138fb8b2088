/*
 * Handles the server reply to a terms-agreement request. A status of 1 marks the current user as
 * having agreed and reports success; any other status goes to the platform's shared error
 * handling. Transport failures are logged and mapped to auth error codes before they reach the
 * completion.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthErrorCode
import com.valdaria.wmsdk.auth.base.getHttpStatusCode
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONObject

internal class AgreeTermsCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
) : CompletionResult<String> {

    override fun onSuccess(response: String?) {
        LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301907240) + response)

        val json = JSONObject(response ?: "")
        val status = json.optInt("status")
        // optInt gives 0 when status is absent or not numeric, so such replies take the error
        // branch.
        if (status == 1) {
            // The flag is set before completion runs, so the caller already sees the agreed state.
            AuthManager.instance.user.agreedTerms = true
            completion.invoke(
                Define.SDK_RESULT_SUCCESS,
                dc.Ɍ_ǌȓ(-301865216)
            )
        } else {
            platform.errorCompletion(response, completion)
        }
    }

    override fun onError(error: CoreError) {
        val code = getAuthErrorCode(error.sdkErrorCode)
        val errorMsg = error.sdkErrorMessage
        val log = dc.`_͎̒__`(2097034755) + errorMsg + dc.ʒˍɒȎ(-568460329) + code
        LogManager.instance.pushLog(log)
        // Only HTTP errors carry a status. That status is mapped to its own code, and the message
        // joins that code's text with the raw status.
        if (code == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            error.httpStatus?.let { getHttpStatusCode(it.toInt()) }?.let { httpCode ->
                val codeStr = dc.`ˑȑ̑Ǝ`(1841928646) + error.httpStatus
                val msg = httpCode.toString() + codeStr
                completion.invoke(httpCode.code, msg)
            }
        } else {
            completion.invoke(code.code, code.toString())
        }
    }
}
