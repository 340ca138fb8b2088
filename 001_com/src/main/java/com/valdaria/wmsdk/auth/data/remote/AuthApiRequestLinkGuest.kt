/*
 * Handles the raw string result of a guest link request and turns it into a LinkDto that is passed
 * to the completion callback. onSuccess parses the JSON with org.json. A status of 1 builds a
 * Success from the token info, user_infos and verification data under result. Any other status
 * builds a Failure that holds the user and token fields plus an ErrorDto, which api.getErrorDto
 * derives from the whole response. A null response, or an exception thrown while parsing, becomes
 * a Failure with statusCode 0. onError maps the CoreError's SDK code, with a separate path for
 * HTTP errors. The api instance is used only for its getErrorDto and jsonArrayToList helpers.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthErrorCode
import com.valdaria.wmsdk.auth.base.getHttpStatusCode
import com.valdaria.wmsdk.auth.base.toExceptionAuthError
import com.valdaria.wmsdk.auth.data.remote.dto.ErrorDto
import com.valdaria.wmsdk.auth.data.remote.dto.LinkDto
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import org.json.JSONArray
import org.json.JSONObject

internal class AuthApiRequestLinkGuest(
    private val completion: (LinkDto) -> Unit,
    private val api: AuthApi
): CompletionResult<String>{
    override fun onSuccess(response: String?) {
        LogManager.getInstance().pushLog(dc.ǌʑɔǎ(-112668390) + response)

        // JSONObject construction and the nested DTO building can throw; every such exception
        // lands in the catch below, which reports a Failure with statusCode 0.
        try {
            // A null body is reported as InvalidResponseData with statusCode 0 and returns before
            // any parsing is attempted.
            if (response == null) {
                LogManager.getInstance().pushLog("linkGuest(): onSuccess -> response is null")
                val errorCode = WMSDKAuth.ErrorCodeAuth.InvalidResponseData
                completion(LinkDto.Failure(
                    statusCode = 0,
                    error = ErrorDto(
                        code = errorCode.code,
                        name = "InvalidResponseData",
                        message = "response is null"
                    )
                ))
                return
            }

            // Malformed text makes this constructor throw a JSONException, which goes to the catch
            // block rather than to the status switch.
            val jsonObject = JSONObject(response)
            // optInt yields 0 when status is missing or not numeric, so a response such as
            // {"result":{}} goes to the failure branch with statusCode 0.
            val status = jsonObject.optInt("status")

            // Falling back to an empty JSONObject lets each later opt call return its default
            // (empty string, 0 or false) instead of failing on a missing result.
            val result = jsonObject.optJSONObject("result")?: JSONObject()
            when (status) {
                // Only status 1 counts as success; 0, 2 and any other value take the else branch.
                1 -> {
                    LogManager.getInstance().pushLog("linkGuest(): onSuccess() -> status == 1")
                    // Token info sits directly under result here, while the user fields come from
                    // an object nested inside user_infos; each level falls back to an empty
                    // object.
                    val tokenInfo = result.optJSONObject(dc.ɔɍǏʏ(914104280))?: JSONObject()
                    val userInfos = result.optJSONObject("user_infos")?: JSONObject()
                    val userInfo = userInfos.optJSONObject(dc.`ʒ_͏ƌ`(-805187267))?: JSONObject()
                    val verificationInfo = userInfos.optJSONObject("verification_info")?: JSONObject()
                    // Absent numeric fields become 0 through optInt and optLong, required becomes
                    // false, and a missing refund_blocks array reaches api.jsonArrayToList as an
                    // empty JSONArray.
                    completion(LinkDto.Success(
                        resultCode = status,
                        successResultDto = LinkDto.Success.SuccessResultDto(
                            tokenInfoDto = LinkDto.TokenInfoDto(
                                accessToken = tokenInfo.optString(dc.`ʒ_͏ƌ`(-804563931))?:"",
                                accessSecret = tokenInfo.optString(dc.`ɒɏ̎ʌ`(1515382867))?:"",
                                refreshToken = tokenInfo.optString(dc.ǒɎɍɔ(-2033371708))?:"",
                                refreshSecret = tokenInfo.optString(dc.ǒɎɍɔ(-2033826460))?:""
                            ),
                            loginCountry = result.optString("login_country")?:"",
                            userInfo = LinkDto.Success.UserInfosDto(
                                userInfoDto = LinkDto.Success.UserInfoDto(
                                    guid = userInfo.optString(dc.ɔɍǏʏ(914103608))?:"",
                                    id = userInfo.optString(dc.`ɒɏ̎ʌ`(1515940715))?:"",
                                    joinType = userInfo.optString("join_type")?:"",
                                    joinDate = userInfo.optString("join_date")?:"",
                                    emailCert = userInfo.optString("email_cert")?:"",
                                    policyAgree = userInfo.optInt("policy_agree"),
                                    quit = userInfo.optInt("quit"),
                                    quitDate = userInfo.optLong("quit_date"),
                                    blocked = userInfo.optInt("blocked"),
                                    blockedDate = userInfo.optLong("blocked_date"),
                                    blockedType = userInfo.optString("blocked_type")
                                ),
                                twoFactorStatus = userInfos.optInt("two_factor_status"),
                                verificationInfoDto = LinkDto.Success.VerificationInfoDto(
                                    required = verificationInfo.optBoolean("required"),
                                    url = verificationInfo.optString("url")?:""
                                ),
                                refundBlocks = api.jsonArrayToList(userInfos.optJSONArray("refund_blocks")?: JSONArray())
                            ),
                            constantData = result.optString("constant_data")
                        )
                    ))
                }
                else -> {
                    // The server status is copied into statusCode, so a response with status 3
                    // yields a Failure with statusCode 3.
                    LogManager.getInstance().pushLog("linkGuest(): ERROR: response status: " + status)
                    // Unlike the success branch, the user object is read straight from result
                    // rather than from user_infos, and it supplies appCode, appId and userId.
                    val userInfo = result.optJSONObject(dc.`ʒ_͏ƌ`(-805187267))?: JSONObject()
                    // Token info of a failed link is nested inside the user info object
                    val tokenInfo = userInfo.optJSONObject(dc.ɔɍǏʏ(914104280))
                    // tokenInfo may be null here, so each token field uses a safe call and falls
                    // back to an empty string; api.getErrorDto builds the error from the full raw
                    // response.
                    completion(LinkDto.Failure(
                        statusCode = status,
                        failureResultDto = LinkDto.Failure.FailureResultDto(
                            userInfoDto = LinkDto.Failure.UserInfoDto(
                                appCode = userInfo.optString("app_code")?:"",
                                appId = userInfo.optString(dc.ɔɍǏʏ(914103608))?:"",
                                userId = userInfo.optString(dc.`ɒɏ̎ʌ`(1515940715))?:""
                            ),
                            tokenInfoDto = LinkDto.TokenInfoDto(
                                accessToken = tokenInfo?.optString(dc.`ʒ_͏ƌ`(-804563931))?:"",
                                accessSecret = tokenInfo?.optString(dc.`ɒɏ̎ʌ`(1515382867))?:"",
                                refreshToken = tokenInfo?.optString(dc.ǒɎɍɔ(-2033371708))?:"",
                                refreshSecret = tokenInfo?.optString(dc.ǒɎɍɔ(-2033826460))?:""
                            )
                        ),
                        error = api.getErrorDto(response)
                    ))
                }
            }
        } catch (e: Exception) {
            // toExceptionAuthError maps the caught exception to an auth error; its code becomes
            // the ErrorDto code, the name holds the exception text, and the message adds the stack
            // trace.
            val error = toExceptionAuthError(e)
            LogManager.getInstance().pushLog(dc.`ɒˎ͎͒`(1265040526) + e.stackTraceToString() + dc.ɔɍǏʏ(914100408) + error)
            completion(
                LinkDto.Failure(
                    statusCode = 0,
                    error = ErrorDto(
                        code = error.code,
                        name = e.toString(),
                        message = dc.`ʒ_͏ƌ`(-805183731) + error.name + " " + e.stackTraceToString()
                    )
                )
            )
        }
    }

    /**
     * Called with a CoreError; its sdkErrorCode is translated by getAuthErrorCode before choosing
     * which Failure to report.
     */
    override fun onError(e: CoreError) {
        val error = getAuthErrorCode(e.sdkErrorCode)
        LogManager.getInstance().pushLog(dc.`ɒɏ̎ʌ`(1515279451) + e.sdkErrorMessage + dc.ǒɎɍɔ(-2033371260) + error)
        // For AuthHttpError, the reported code and name come from the mapped HTTP status instead
        // of from error, and this branch can end without calling completion.
        if (error == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            // Reported only when an HTTP status is present and maps to an auth error code
            val httpError = e.httpStatus?.let { getHttpStatusCode(it.toInt()) }
            if (httpError != null) {
                completion(LinkDto.Failure(
                    statusCode = 0,
                    error = ErrorDto(
                        code = httpError.code,
                        name = httpError.name,
                        message = dc.`_̍_̓_`(-740989279) + e.httpStatus.toString())
                ))
            }
        } else {
            // Any other SDK error is passed on with its own code and name, statusCode 0, and its
            // toString as the message.
            completion(LinkDto.Failure(
                statusCode = 0,
                error = ErrorDto(
                    code = error.code,
                    name = error.name,
                    message = error.toString())
            ))
        }
    }
}
