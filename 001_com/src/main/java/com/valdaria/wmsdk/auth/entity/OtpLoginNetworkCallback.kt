/*
 * Turns the reply to an OTP login request into one call of completion with a result code and a
 * message. onSuccess treats status 1 as success and logs two fields of result. Any other status is
 * handed to platform.errorCompletion. onError maps the transport error to an auth error code, and
 * HTTP failures also carry their status.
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

internal class OtpLoginNetworkCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform,
) : CompletionResult<String> {
    override fun onSuccess(body: String?) {
        val data = JSONObject(body)
        val status: Int = data.optInt("status")
        if (status == 1) {
            val result = data.optJSONObject("result")
            // getString throws a JSONException when the key is absent, and nothing in this method
            // catches it.
            val firstValue = result.getString(dc.`ɔɍǏʏ`(914102472))
            val secondValue = result.getString(dc.`ǒɎɍɔ`(-2033345876))
            LogManager.instance.pushLog(dc.`ˏ͔͑Ɏ`(106989023) + firstValue + dc.`ɔɍǏʏ`(914141760) + secondValue)
            completion.invoke(Define.SDK_RESULT_SUCCESS, dc.`ˏ͔͑Ɏ`(106977879))
        } else {
            platform.errorCompletion(body, completion)
        }
    }

    override fun onError(e: CoreError) {
        LogManager.instance.pushLog(dc.`ɔɍǏʏ`(914141424) + e.sdkErrorMessage)
        val errorCode = e.sdkErrorCode.getAuthErrorCode()
        if (errorCode == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            val errorHttpStatus = e.httpStatus?.toInt()?.getHttpStatusCode()
            // If httpStatus is null or maps to no code, completion is not called for this error.
            errorHttpStatus?.let {
                completion.invoke(it.code, it.toString() + dc.`ʒ_͏ƌ`(-805219163) + e.httpStatus)
            }
        } else {
            completion.invoke(errorCode.code, errorCode.toString())
        }
    }
}
