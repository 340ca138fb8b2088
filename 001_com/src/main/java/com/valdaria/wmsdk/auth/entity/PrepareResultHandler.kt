/*
 * Converts the network result of a prepare request into a PrepareResult holding OTP data. A
 * successful transport result is checked in order: the body is non-empty, the server status equals
 * StatusSuccess, then result is a non-empty object whose otp and webview_url fill an OtpInfo. Each
 * failed check ends with one Failure. Exceptions are mapped through toExceptionAuthError, and
 * transport errors through getAuthSdkError.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthSdkError
import com.valdaria.wmsdk.auth.base.toExceptionAuthError
import com.valdaria.wmsdk.auth.data.model.OtpInfo
import com.valdaria.wmsdk.auth.data.model.PrepareResult
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.lanririo.dc
import org.json.JSONObject

internal class PrepareResultHandler(
    private val completion: (PrepareResult) -> Unit,
    private val platform: AuthPlatform
) : (NetworkManager.NetworkRequestResult) -> Unit {

    override fun invoke(result: NetworkManager.NetworkRequestResult) {
        val resultKey = dc.`ǌʑɔǎ`(-113212102)
        when (result) {
            is NetworkManager.NetworkRequestResult.Success -> {
                LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033425964) + result)
                try {
                    // An empty body gets its own InvalidResponseData failure and never reaches the
                    // parser.
                    if (result.body.isEmpty()) {
                        completion.invoke(
                            PrepareResult.Failure(
                                WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code,
                                "[prepare] Http Body is Blank"
                            )
                        )
                        return
                    }

                    val body = JSONObject(result.body)
                    // A missing status reads as -1, so unless StatusSuccess.code is -1 such a
                    // reply goes to errorCompletion.
                    val status = body.optInt("status", -1)

                    if (status != WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                        // The lambda adapts errorCompletion's code and description into a
                        // PrepareResult.Failure, and the return below keeps the success path from
                        // running.
                        platform.errorCompletion(result.body) { errorCode, errorDesc ->
                            completion.invoke(PrepareResult.Failure(errorCode, errorDesc))
                        }
                        return
                    }

                    val resultData = body.optJSONObject(resultKey)
                    val resultDataString = resultData?.toString() ?: ""

                    // Only a missing result, or one that is not a JSON object, gives an empty
                    // string here. An empty object serializes as {}, so it still reaches the
                    // success branch with otp and webviewUrl both empty.
                    if (resultDataString.isNotEmpty()) {
                        val resultObj = body.optJSONObject(resultKey)
                        val otp = resultObj.optString("otp", "")
                        val webviewUrl = resultObj.optString("webview_url", "")

                        val otpInfo = OtpInfo().apply {
                            this.otp = otp
                            this.webviewUrl = webviewUrl
                        }

                        LogManager.instance.pushLog("[prepare] [Success] otpInfo : $otpInfo")
                        completion.invoke(
                            PrepareResult.Success(
                                code = Define.SDK_RESULT_SUCCESS,
                                otpInfo = otpInfo
                            )
                        )
                    } else {
                        completion.invoke(
                            PrepareResult.Failure(
                                WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code,
                                "[prepare] result is Empty"
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any exception thrown inside the try, whether from JSON parsing or from a
                    // completion call, is logged and reported as a Failure carrying the mapped
                    // code and name.
                    LogManager.instance.pushLog(dc.`ɔɍǏʏ`(914181000) + e)
                    val exception = e.toExceptionAuthError()
                    completion.invoke(
                        PrepareResult.Failure(
                            exception.code,
                            exception.name
                        )
                    )
                }
            }

            is NetworkManager.NetworkRequestResult.Error -> {
                LogManager.instance.pushLog(dc.`ɔɍǏʏ`(914181272) + result)
                // Transport failures never reach JSON parsing, and getAuthSdkError supplies both
                // the code and the message.
                val authError = result.getAuthSdkError()
                completion.invoke(
                    PrepareResult.Failure(
                        authError.authSdkError.code,
                        authError.message
                    )
                )
            }

        }
    }
}
