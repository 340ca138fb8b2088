/*
 * Processes the reply to an access-token extension request. On status 1 it reads the nested token
 * object from result, logs the expiry, and writes the new access and refresh tokens onto the
 * current user. It then asks the platform to persist them with the user's provider before
 * reporting success. Other statuses go to the platform's error handler, and transport errors are
 * mapped to auth or HTTP codes as in the other callbacks.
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

internal class ExtendAccessTokenCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
) : CompletionResult<String> {


    override fun onSuccess(response: String?) {
        val json = JSONObject(response)
        val status = json.optInt("status")
        if (status == 1) {
            // The token object and its three fields are required. getJSONObject and getString
            // throw JSONException when a key is missing, so a partial reply never reaches the user
            // or the store.
            val result = json.optJSONObject("result").getJSONObject(dc.`ȍɎˏ̏`(-1670103691))
            val accessToken = result.getString(dc.`ʍȍ͏͔`(-177013159))
            val refreshToken = result.getString(dc._Ɣɓɏ(-1254269814))
            val expiresIn = result.getString(dc.`ˑȑ̑Ǝ`(1841391302))

            // token values are masked so they never reach the log
            val logMsg = dc.`ȍɎˏ̏`(-1670076043) +
                    "***" + ", accessToken = " +
                    "***" + ", refreshToken = " +
                    "***" + ", expiresIn = " +
                    expiresIn
            LogManager.instance.pushLog(logMsg)

            // The reissued tokens replace the stored ones and the user's, as after a login, so
            // later requests and refreshes use them.
            val user = AuthManager.instance.user
            user.accessToken = accessToken
            user.refreshToken = refreshToken
            // The provider is taken from the stored user, so the saved tokens stay tied to the
            // provider of the original login.
            platform.updateLocalTokenData(accessToken, refreshToken, expiresIn, user.provider)

            // Success uses the shared success message. The tokens reach the log only masked.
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
        val logMsg = dc.ʒˍɒȎ(-568495617) + errorMsg
        LogManager.instance.pushLog(logMsg)

        val code = getAuthErrorCode(error.sdkErrorCode)
        // Non-HTTP errors complete with the mapped code's numeric value and its name.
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
