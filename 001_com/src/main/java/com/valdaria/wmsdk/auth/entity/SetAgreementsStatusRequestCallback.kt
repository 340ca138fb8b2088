/*
 * Handles the response of a request that sets agreement status. The raw body is logged, and a JSON
 * status of 1 reports Define.SDK_RESULT_SUCCESS with a fixed message. Any other body is handed to
 * the platform's error handling together with the same completion. onError logs the failure with
 * its mapped auth code before reporting it.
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

class SetAgreementsStatusRequestCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
): CompletionResult<String> {
    override fun onSuccess(data: String?) {
        LogManager.getInstance().pushLog(dc.`_͎̒__`(2097011403) + data)
        val result = JSONObject(data ?: "")

        // status 1 marks a successful response
        if (result.optInt("status") == 1) {
            completion(Define.SDK_RESULT_SUCCESS, dc.`Ɍ_ǌȓ`(-301865216))
            return
        }
        platform.errorCompletion(data, completion)
    }

    override fun onError(e: CoreError) {
        val authErrorCode = e.sdkErrorCode.getAuthErrorCode()

        LogManager.getInstance().pushLog(
            dc.`Ɍ_ǌȓ`(-301815064) + e.sdkErrorMessage + dc.`ʒˍɒȎ`(-568460329) + authErrorCode
        )

        // Only AuthHttpError is refined by HTTP status; its message is the mapped code's text
        // followed by the status, while other codes report just their own text.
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
