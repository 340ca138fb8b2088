/*
 * Handles the string response of an OTP login request and ends each path by giving the completion
 * lambda an Int result code and a message. A body whose status is 1 is read for two string fields,
 * which are only logged, before success is reported. Any other body goes to the platform's shared
 * error handling, and onError maps a CoreError to an auth error code.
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

class OtpLoginNetworkManagerBuilderCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
): CompletionResult<String> {


    override fun onSuccess(data: String?) {
        // optInt yields 0 when status is missing or not numeric, so a body such as {"status":"ok"}
        // takes the error path rather than the success branch.
        val result = JSONObject(data)

        // status 1 marks a successful response
        if (result.optInt("status") == 1) {
            val resultObject = result.optJSONObject("result")
            val firstValue = resultObject.getString(dc.`ʒˍɒȎ`(-568459313))
            val secondValue = resultObject.getString(dc.`_͎̒__`(2097010587))

            LogManager.getInstance().pushLog(
                dc.`Ɍ_ǌȓ`(-301817432) + firstValue + dc.`ȍɎˏ̏`(-1669902851) + secondValue
            )
            completion(
                Define.SDK_RESULT_SUCCESS,
                dc.`Ɍ_ǌȓ`(-301865216)
            )
            return
        }
        platform.errorCompletion(data, completion)
    }

    override fun onError(e: CoreError) {
        LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669902515) + e.sdkErrorMessage)
        val authErrorCode = e.sdkErrorCode.getAuthErrorCode()

        // When httpStatus is null, or the status maps to no auth code, code stays null and
        // completion is not called at all.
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
