/*
 * Handles the reply to a user ID verification request and reports a result code and message
 * through the completion lambda. onSuccess logs the raw body and parses it as JSON. When status is
 * 1, it reads two string fields from result and logs them before reporting success; any other
 * status goes to AuthPlatform.errorCompletion. onError logs the SDK message and maps the error
 * code, refining HTTP errors by status. No AuthManager state is changed here.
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

class VerityUserIdCallback(
    private val completion: (result: Int, data: String) -> Unit,
    private val authPlatform: AuthPlatform
) : CompletionResult<String> {

    override fun onSuccess(responseData: String?) {
        LogManager.instance.pushLog(dc.`ˏ͔͑Ɏ`(107049719) + responseData)
        val json = JSONObject(responseData)
        // optInt yields 0 when status is absent, which sends the reply down the error path.
        val status = json.optInt("status")
        if (status == 1) {
            val result = json.optJSONObject("result")
            // getString throws JSONException when the key is missing.
            val sdkUserId = result.getString(dc.`ɔɍǏʏ`(914103608))
            val tid = result.getString(dc.`ʒ_͏ƌ`(-805271531))
            LogManager.instance.pushLog(dc.`_̍_̓_`(-741072191) + sdkUserId + dc.`ʒ_͏ƌ`(-805267819) + tid)
            completion(Define.SDK_RESULT_SUCCESS, dc.`ˏ͔͑Ɏ`(106977879))
        } else {
            authPlatform.errorCompletion(responseData, completion)
        }
    }

    override fun onError(error: CoreError) {
        LogManager.instance.pushLog(dc.`ǌʑɔǎ`(-112621454) + "${error.sdkErrorMessage}")
        val platformError = getAuthErrorCode(error.sdkErrorCode)
        // For HTTP errors, the code comes from the mapped HTTP status error, and the message is
        // its name followed by the raw status.
        if (platformError == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            val sdkHttpError = error.httpStatus?.toInt()?.let { getHttpStatusCode(it) }
            sdkHttpError?.let { completion(it.code, it.toString() + dc.`ʒ_͏ƌ`(-805219163) + error.httpStatus)}
        } else {
            completion(platformError.code, platformError.toString())

        }
    }

}
