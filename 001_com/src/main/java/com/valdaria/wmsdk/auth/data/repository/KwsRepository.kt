/*
 * Runs the two KWS calls against the auth API and turns each reply into the caller's own result
 * type. Each call makes a new AuthApi and takes the host URL from AuthManager for the Auth
 * service. It takes the stored access token from AuthTokenManager. The reply is matched on three
 * AuthApiResult cases: a server error body, a success body or an SDK-side error. Each case calls
 * the callback once.
 */
package com.valdaria.wmsdk.auth.data.repository

import com.valdaria.wmsdk.auth.base.WMSDKAuth.ErrorCodeAuth
import com.valdaria.wmsdk.auth.data.model.GetKwsRequiredResult
import com.valdaria.wmsdk.auth.data.model.GetKwsRequiredTypeDto
import com.valdaria.wmsdk.auth.data.model.PostKwsBirthdateResult
import com.valdaria.wmsdk.auth.data.remote.AuthApi
import com.valdaria.wmsdk.auth.data.remote.AuthApiResult
import com.valdaria.wmsdk.auth.data.remote.RemoteApi
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.auth.manager.AuthTokenManager
import com.lanririo.dc

internal class KwsRepository {
    fun getKwsRequired(callback: (GetKwsRequiredResult) -> Unit) {
        AuthApi()
            .getKwsRequired(
                baseUrl = AuthManager.getInstance().getHostUrl(RemoteApi.WeplatService.Auth),
                accessToken = AuthTokenManager.getInstance().getStoredAccessToken()
            ) { result ->
                when (result) {
                    is AuthApiResult.ErrorResponse -> {
                        // A server error keeps the server's error code as is. The message is the
                        // string form of the whole error DTO.
                        callback(GetKwsRequiredResult.Failure(result.errorDto.errorCode, "${result.errorDto}"))
                    }

                    is AuthApiResult.SuccessResponse -> {
                        val resultDto = result.resultDto
                        // The raw consent status is checked against the known
                        // GetKwsRequiredTypeDto values. A known value gives Success together with
                        // the KWS URL. An unknown value makes the let-block not run, so the elvis
                        // branch reports InvalidResponseData with the raw status added to the
                        // message.
                        GetKwsRequiredTypeDto.safeValueOf(resultDto.kwsConsentStatus)?.let { consentType ->
                            callback(GetKwsRequiredResult.Success(consentType, resultDto.kwsUrl))
                        } ?: callback(
                            GetKwsRequiredResult.Failure(
                                errorCode = ErrorCodeAuth.InvalidResponseData.code,
                                message = dc.`Ɍ_ǌȓ`(-301922632) + resultDto.kwsConsentStatus
                            )
                        )
                    }

                    is AuthApiResult.AuthSdkError -> {
                        // An SDK-side error passes on that error's own code and message.
                        callback(GetKwsRequiredResult.Failure(result.authSdkError.code, result.message))
                    }
                }
            }
    }

    /**
     * The birthdate string is sent as is as the birthday parameter, with no check of its format
     * here.
     */
    fun postKWSBirthdate(birthdate: String, callback: (PostKwsBirthdateResult) -> Unit) {
        AuthApi()
            .postKwsBirthdate(
                birthday = birthdate,
                baseUrl = AuthManager.getInstance().getHostUrl(RemoteApi.WeplatService.Auth),
                accessToken = AuthTokenManager.getInstance().getStoredAccessToken()
            ) { result ->
                when (result) {
                    is AuthApiResult.ErrorResponse -> {
                        callback(PostKwsBirthdateResult.Failure(result.errorDto.errorCode, "${result.errorDto}"))
                    }

                    is AuthApiResult.SuccessResponse -> {
                        // No data from the success body is read. Success is only a marker.
                        callback(PostKwsBirthdateResult.Success)
                    }

                    is AuthApiResult.AuthSdkError -> {
                        callback(PostKwsBirthdateResult.Failure(result.authSdkError.code, result.message))
                    }
                }
            }
    }
}
