/*
 * Reports the outcome of setting agreement status. The raw reply is logged, and status 1 sends the
 * success code and a message to completion. Any other status goes to platform.errorCompletion, and
 * onError maps transport failures to auth error codes.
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

internal class SetAgreementsStatusNetworkCallback(
    private val completion: (Int, String) -> Unit,
    private val platform: AuthPlatform
) : CompletionResult<String> {
    override fun onSuccess(body: String?) {
        LogManager.instance.pushLog(dc.`ˏ͔͑Ɏ`(107051871) + body)
        // A reply without status reads as 0 through optInt, so it takes the errorCompletion path.
        val data = JSONObject(body ?: "")
        val status: Int = data.optInt("status")
        if (status == 1) {
            completion.invoke(Define.SDK_RESULT_SUCCESS, dc.`ˏ͔͑Ɏ`(106977879))
        } else {
            platform.errorCompletion(body, completion)
        }
    }

    override fun onError(e: CoreError) {
        val errorCode = e.sdkErrorCode.getAuthErrorCode()
        LogManager.instance.pushLog(dc.`ɔɍǏʏ`(914181448) + e.sdkErrorMessage + dc.`ǒɎɍɔ`(-2033371260) + errorCode)
        if (errorCode == WMSDKAuth.ErrorCodeAuth.AuthHttpError){
            val errorHttpStatus = e.httpStatus?.toInt()?.getHttpStatusCode()
            // When httpStatus is absent or maps to no known code, completion is not called.
            errorHttpStatus?.let {
                completion.invoke(it.code, it.toString() + dc.`ʒ_͏ƌ`(-805219163) + e.httpStatus)
            }
        }else{
            completion.invoke(errorCode.code, errorCode.toString())
        }
    }
}
