/*
 * Handles the response of a user ID verification request, logging the raw body first. A JSON
 * status of 1 leads to reading two string fields from the result object, logging them and
 * reporting Define.SDK_RESULT_SUCCESS with a fixed message. Other statuses go to the platform's
 * shared error handling. onError maps the CoreError to an auth error code for completion, refining
 * HTTP errors by their status.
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

class VerityUserIdNetworkManagerBuilderCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
): CompletionResult<String> {

    override fun onSuccess(data: String?) {


        LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176557919) + data)
        val result = JSONObject(data)

        // status 1 marks a successful response
        if (result.optInt("status") == 1) {
            val resultObject = result.optJSONObject("result")
            // getString throws JSONException when either key is absent, so a status-1 body lacking
            // them never reaches the completion call in this method.
            val firstValue = resultObject.getString(dc.`ˑȑ̑Ǝ`(1841892046))
            val secondValue = resultObject.getString(dc.`ȍɎˏ̏`(-1669899195))

            LogManager.getInstance().pushLog(
                dc.`_Ɣɓɏ`(-1254203686) + firstValue + dc.`ʍȍ͏͔`(-176556527) + secondValue
            )
            completion(Define.SDK_RESULT_SUCCESS, dc.`Ɍ_ǌȓ`(-301865216))
            return
        }
        platform.errorCompletion(data, completion)
    }

    override fun onError(e: CoreError) {
        LogManager.getInstance().pushLog(dc.`_͎̒__`(2097006531) + e.sdkErrorMessage)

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
