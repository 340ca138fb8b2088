/*
 * Turns the reply to an unregister-cancellation request into a completion call. Status 1 reports
 * success with the shared success message, and other statuses go to the platform's error handling.
 * Transport failures are logged and mapped to auth codes.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthErrorCode
import com.valdaria.wmsdk.auth.base.getHttpStatusCode
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONObject

internal class CancelUnregisterCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
) : CompletionResult<String> {

    override fun onSuccess(response: String?) {
        val json = JSONObject(response)
        val status = json.optInt("status")
        // No user state is changed on success; only the completion is told.
        if (status == 1) {
            completion.invoke(
                Define.SDK_RESULT_SUCCESS,
                dc.Ɍ_ǌȓ(-301865216)
            )
        } else {
            platform.errorCompletion(response, completion)
        }
    }

    override fun onError(error: CoreError) {
        val errorMsg = error.sdkErrorMessage
        LogManager.instance.pushLog(dc.`_͎̒__`(2097034531) + errorMsg)
        val code = getAuthErrorCode(error.sdkErrorCode)
        if (code == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            // For example, an HTTP failure whose status maps to a known code completes with that
            // code and a message ending in the raw status. Other errors complete with the mapped
            // auth code and its name.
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
