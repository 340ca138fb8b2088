/*
 * Interprets the reply to an entrance-availability check and reports it through completion as
 * success or as an error code with a message. Empty replies, error statuses and parsing exceptions
 * each take their own path. Unlike the other callbacks, it reads the error object itself instead
 * of using a platform helper.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthErrorCode
import com.valdaria.wmsdk.auth.base.getHttpStatusCode
import com.valdaria.wmsdk.auth.base.toExceptionAuthError
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONObject

internal class IsEnableEntranceCallback(
    private val completion: (Int, String) -> Unit
) : CompletionResult<String> {

    override fun onSuccess(response: String?) {
        // Null and empty replies are rejected before parsing, since JSONObject cannot parse them.
        if (response.isNullOrEmpty()) {
            completion.invoke(
                WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code,
                dc.Ɏɒƌɍ(1588617444)
            )
            return
        }

        try {
            val json = JSONObject(response)
            val status = json.optInt("status")
            if (status == 1) {
                val logMsg = "[isEnableEntrance] [onSuccess] result : " + response
                LogManager.instance.pushLog(logMsg)
                completion.invoke(
                    Define.SDK_RESULT_SUCCESS,
                    "success"
                )
            } else {
                val error = json.optJSONObject("error")
                // If error is missing, the code falls back to InvalidResponseData; if error exists
                // but lacks errorCode, optInt gives 0. Example: status 0 with error {errorCode
                // 401, errorDescription x} completes with 401 and the message [isEnableEntrance]
                // x.
                val errorCode = error?.optInt("errorCode")
                    ?: WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code
                val errorMsg = error?.optString("errorDescription")

                LogManager.instance.pushLog("[isEnableEntrance] [onSuccess] [Error] " + errorMsg)
                completion.invoke(
                    errorCode,
                    "[isEnableEntrance] " + errorMsg
                )
            }
        } catch (e: Exception) {

            // Malformed JSON and any other exception in the block are converted by
            // toExceptionAuthError into an auth error, whose code and name are reported.
            val authError = e.toExceptionAuthError()
            LogManager.instance.pushLog(dc.ʒˍɒȎ(-568492649) + e.message + ", ErrorCode: " + authError)
            completion.invoke(
                authError.code,
                dc.ʒˍɒȎ(-568492497) + authError.name
            )
        }
    }

    override fun onError(error: CoreError) {
        val code = getAuthErrorCode(error.sdkErrorCode)
        val errorLog = dc.`ʍȍ͏͔`(-176552655) + error.sdkErrorMessage + dc.ʒˍɒȎ(-568460329) + code
        LogManager.instance.pushLog(errorLog)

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
