/*
 * Reports the outcome of an unregister request through completion. Status 1 gives the success code
 * and a message, and any other status is handed to platform.errorCompletion. onError converts
 * transport failures to auth error codes.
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

internal class PerformUnregisterNetworkCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
): CompletionResult<String> {
    override fun onSuccess(body: String?) {
        // A null body ends the call without invoking completion.
        body?.let {
            val data = JSONObject(it)
            val status: Int = data.optInt("status")
            if (status == 1) {
                completion.invoke(Define.SDK_RESULT_SUCCESS, dc.`ǌʑɔǎ`(-112622494))
            } else {
                platform.errorCompletion(it, completion)
            }
        }
    }

    override fun onError(e: CoreError) {
        LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-805271723) + e.sdkErrorMessage)
        val errorCode = e.sdkErrorCode.getAuthErrorCode()
        if (errorCode == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            val errorHttpStatus = e.httpStatus?.toInt()?.getHttpStatusCode()
            // Example: an httpStatus of 500 gives the code of the mapped value and a message of
            // its name, a further string and 500. A status with no mapping calls nothing.
            errorHttpStatus?.let {
                completion.invoke(it.code, it.toString() + dc.`ʒ_͏ƌ`(-805219163) + e.httpStatus)
            }
        } else {
            completion.invoke(errorCode.code, errorCode.toString())
        }
    }
}
