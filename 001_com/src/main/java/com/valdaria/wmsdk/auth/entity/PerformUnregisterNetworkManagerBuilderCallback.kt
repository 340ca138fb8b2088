/*
 * Handles the response of an unregister request. A JSON status of 1 calls completion with
 * Define.SDK_RESULT_SUCCESS and a fixed message, and any other status goes to the platform's error
 * handling. Transport failures arrive through onError and are mapped to auth error codes.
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

class PerformUnregisterNetworkManagerBuilderCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
): CompletionResult<String> {


    override fun onSuccess(data: String?) {
        // When data is null neither branch runs, so completion is never invoked for that response.
        data?.let {
            val result = JSONObject(it)

            // status 1 marks a successful response
            if (result.optInt("status") == 1) {
                completion(Define.SDK_RESULT_SUCCESS, dc.`Ɏɒƌɍ`(1588822732))
                return
            }
            platform.errorCompletion(data, completion)
        }
    }

    override fun onError(e: CoreError) {
        LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176559599) + e.sdkErrorMessage)
        val authErrorCode = e.sdkErrorCode.getAuthErrorCode()

        if (authErrorCode == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            // A null httpStatus, or a status with no mapped code, leaves code null, and completion
            // is then skipped.
            val code: WMSDKAuth.ErrorCodeAuth? = e.httpStatus?.toInt()?.getHttpStatusCode()

            code?.let {
                completion(it.code, "$it" + dc.`ˑȑ̑Ǝ`(1841928646) + e.httpStatus)
            }
        } else {
            completion(authErrorCode.code, "${authErrorCode}")
        }
    }

}
