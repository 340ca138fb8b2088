/*
 * Handles the string response of a user-info request and reports the outcome to the completion
 * lambda as an Int code and a text. On status 1 it reads two objects and one array from the result
 * object and logs them with the array length. It then passes the whole result object back as JSON
 * text. Other bodies are turned into an ErrorDto by the platform, whose code and description go to
 * completion, and onError maps the CoreError to an auth error code.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthErrorCode
import com.valdaria.wmsdk.auth.base.getHttpStatusCode
import com.valdaria.wmsdk.auth.data.remote.dto.ErrorDto
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONObject

class PerformGetUserInfoNetworkManagerBuilderCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
): CompletionResult<String> {


    override fun onSuccess(data: String?) {
        val result = JSONObject(data)

        // status 1 marks a successful response
        if (result.optInt("status") == 1) {
            val resultObject = result.optJSONObject("result")
            // getJSONObject and getJSONArray throw JSONException if a key is missing or holds
            // another type, so all three values must be present before success is reported.
            val firstObject = resultObject.getJSONObject(dc.`ˑȑ̑Ǝ`(1841891846))
            val secondObject = resultObject.getJSONObject(dc.`ʍȍ͏͔`(-176703199))
            val array = resultObject.getJSONArray(dc.`ʍȍ͏͔`(-176560551))
            LogManager.getInstance().pushLog(
                dc.`Ɍ_ǌȓ`(-301816456) + firstObject +
                dc.`_Ɣɓɏ`(-1254208646) + secondObject +
                dc.`_͎̒__`(2097008643) + array +
                dc.`_Ɣɓɏ`(-1254208902) + array.length()
            )
            completion(Define.SDK_RESULT_SUCCESS, resultObject.toString())
            return
        }
        data?.let {
            val error: ErrorDto = platform.getAuthErrorDto(data)
            LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301815864) + error)
            completion(error.errorCode, error.errorDescription)
        }
    }

    override fun onError(e: CoreError) {
        val authErrorCode = e.sdkErrorCode.getAuthErrorCode()
        LogManager.getInstance().pushLog(
            dc.`_͎̒__`(2097010083) + e.sdkErrorMessage + dc.`ʒˍɒȎ`(-568460329) + authErrorCode
        )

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
