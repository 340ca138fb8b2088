/*
 * Handles the reply to a user info request. On status 1 it requires two objects and one array in
 * result, logs them with the array's size, and passes the whole result to completion as a string
 * with the success code. Other statuses are parsed by platform.getAuthErrorDto into a code and a
 * description. onError maps transport failures the same way as the other callbacks in this
 * package.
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

internal class PerformGetUserInfoNetworkCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
) : CompletionResult<String> {
    override fun onSuccess(body: String?) {
        val data = JSONObject(body)
        val status: Int = data.optInt("status")
        if (status == 1) {
            val result = data.optJSONObject("result")
            val item1 = result.getJSONObject(dc.`ʒ_͏ƌ`(-805187267))
            val item2 = result.getJSONObject(dc.`_̍_̓_`(-741224839))
            val item3 = result.getJSONArray(dc.`ɔɍǏʏ`(914142384))
            LogManager.instance.pushLog(
                dc.`ǒɎɍɔ`(-2033344700) + item1 + dc.`ˏ͔͑Ɏ`(106988119) + item2 +
                    dc.`ɒɏ̎ʌ`(1515321427) + item3 + dc.`ǌʑɔǎ`(-112690486) + item3.length()
            )
            // The caller receives the full result JSON, not only the three entries read above.
            completion.invoke(Define.SDK_RESULT_SUCCESS, result.toString())
        } else {
            // Reaching this branch needs a body that parsed as JSON, so the null case only guards
            // the type.
            body?.let {
                val errorDataDto = platform.getAuthErrorDto(body)
                LogManager.instance.pushLog(dc.`ɒɏ̎ʌ`(1515321731) + errorDataDto)
                completion.invoke(errorDataDto.errorCode, errorDataDto.errorDescription)
            }
        }
    }

    override fun onError(e: CoreError) {
        val errorCode = e.sdkErrorCode.getAuthErrorCode()
        LogManager.instance.pushLog(dc.`_̍_̓_`(-740963847) + e.sdkErrorMessage + dc.`ǒɎɍɔ`(-2033371260) + errorCode)
        if (errorCode == WMSDKAuth.ErrorCodeAuth.AuthHttpError){
            val errorHttpStatus = e.httpStatus?.toInt()?.getHttpStatusCode()
            errorHttpStatus?.let {
                // Example: an httpStatus of 404 gives the code of the mapped value and a message
                // made of its name, a further string and 404.
                completion.invoke(it.code, it.toString() + dc.`ʒ_͏ƌ`(-805219163) + e.httpStatus)
            }
        }else{
            completion.invoke(errorCode.code, errorCode.toString())
        }
    }
}
