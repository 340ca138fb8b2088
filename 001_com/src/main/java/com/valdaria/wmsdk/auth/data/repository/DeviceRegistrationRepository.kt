/*
 * Exposes device-registration operations (add, first add, delete, rename, list, status queries and
 * SMS verification) by calling AuthApi and turning each AuthApiResult into a Success or Failure
 * result passed to a callback. Every method builds its own AuthApi and reads the Auth host URL
 * from AuthManager and the access token from AuthTokenManager at call time. Responses that carry a
 * status string are parsed through a DTO type's safeValueOf, and an unrecognised status turns the
 * response into a Failure. The certId in sendVerificationSms's Success is the kind of value
 * verifyDeviceSmsCode takes, so an SMS check runs those two in that order.
 */
package com.valdaria.wmsdk.auth.data.repository

import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.model.device.AddDeviceRegistrationResult
import com.valdaria.wmsdk.auth.data.model.device.AddDeviceRegistrationStatusResult
import com.valdaria.wmsdk.auth.data.model.device.DeleteDeviceRegistrationResult
import com.valdaria.wmsdk.auth.data.model.device.DeviceRegistrationMembershipStatusResult
import com.valdaria.wmsdk.auth.data.model.device.DeviceRegistrationStatusResult
import com.valdaria.wmsdk.auth.data.model.device.GetDeviceRegistrationListResult
import com.valdaria.wmsdk.auth.data.model.device.RenameDeviceRegistrationResult
import com.valdaria.wmsdk.auth.data.model.device.SendVerificationSmsResult
import com.valdaria.wmsdk.auth.data.model.device.VerifyDeviceSmsCodeResult
import com.valdaria.wmsdk.auth.data.remote.AuthApi
import com.valdaria.wmsdk.auth.data.remote.AuthApiResult
import com.valdaria.wmsdk.auth.data.remote.RemoteApi
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationStatusTypeDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationTypeDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationMembershipStatusTypeDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationStatusTypeDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.toDomain
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.auth.manager.AuthTokenManager
import com.lanririo.dc

/**
 * Holds no fields, so one instance can serve any number of overlapping calls; nothing here is
 * shared between requests except the singletons read on each call.
 */
internal class DeviceRegistrationRepository {

    /**
     * Maps a response into the same AddDeviceRegistrationResult as addDeviceRegistration, but goes
     * through AuthApi's first-registration call, so callers can handle both outcomes with one
     * callback.
     */
    fun addDeviceFirstRegistration(deviceName: String, mid: Long, onResult: (AddDeviceRegistrationResult) -> Unit) {
        val authApi = AuthApi()
        // The host URL and the token are looked up on each call rather than kept, so a token
        // stored after this repository was created is still used.
        authApi.addDeviceFirstRegistration(deviceName, mid, AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                // A success only becomes Success if its status string parses; the remaining fields
                // are copied unchanged into the result.
                it.resultDto.let { resultDto ->
                    AddDeviceRegistrationTypeDto.safeValueOf(resultDto.status)?.let { _status ->
                        onResult(
                                AddDeviceRegistrationResult.Success(
                                        status = _status,
                                        midName = resultDto.midName,
                                        regDate = resultDto.regDate,
                                        regDeviceCount = resultDto.regDeviceCount,
                                        deviceLimit = resultDto.deviceLimit,
                                        smsCertLimit = resultDto.smsCertLimit,
                                        endDate = resultDto.endDate
                                )
                        )
                    } ?: run {
                        // When safeValueOf yields null, for example for a status "Q" it does not
                        // know, the callback gets Failure with the InvalidResponseData code and a
                        // message made of the text from the dc call followed by "Q". The raw
                        // status therefore stays visible to the caller.
                        onResult(AddDeviceRegistrationResult.Failure(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, dc.`ɒɏ̎ʌ`(1515296459) + resultDto.status))
                    }
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // A server-side error keeps the server's errorCode as is, and the whole error
                // DTO's string form becomes the message.
                onResult(AddDeviceRegistrationResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // Errors raised inside the SDK report the code of the SDK error and the message
                // carried by the result.
                onResult(AddDeviceRegistrationResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * Same request parameters and the same mapping as addDeviceFirstRegistration, through
     * AuthApi's regular add-registration call. A change to the status parsing or to the Success
     * fields usually has to be made in both methods.
     */
    fun addDeviceRegistration(deviceName: String, mid: Long, onResult: (AddDeviceRegistrationResult) -> Unit) {
        val authApi = AuthApi()
        // The lambda runs when AuthApi delivers its result; onResult is called from inside it, not
        // from this method.
        authApi.addDeviceRegistration(deviceName, mid, AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                it.resultDto.let { resultDto ->
                    AddDeviceRegistrationTypeDto.safeValueOf(resultDto.status)?.let { _status ->
                        onResult(
                                AddDeviceRegistrationResult.Success(
                                        status = _status,
                                        midName = resultDto.midName,
                                        regDate = resultDto.regDate,
                                        regDeviceCount = resultDto.regDeviceCount,
                                        deviceLimit = resultDto.deviceLimit,
                                        smsCertLimit = resultDto.smsCertLimit,
                                        endDate = resultDto.endDate
                                )
                        )
                    } ?: run {
                        // Same fallback as the first-registration path: an unknown status becomes
                        // Failure with the InvalidResponseData code and the raw status appended to
                        // the message.
                        onResult(AddDeviceRegistrationResult.Failure(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, dc.`ɒɏ̎ʌ`(1515296459) + resultDto.status))
                    }
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code passes through unchanged.
                onResult(AddDeviceRegistrationResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message pass through unchanged.
                onResult(AddDeviceRegistrationResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * Removes the registration identified by regId and reports the counts and device list carried
     * in the response.
     */
    fun deleteDeviceRegistration(regId: Long, onResult: (DeleteDeviceRegistrationResult) -> Unit) {
        val authApi = AuthApi()
        authApi.deleteDeviceRegistration(regId, AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                // No status field is checked here, so any success response becomes Success. An
                // empty devices array maps to an empty list.
                it.resultDto.let { resultDto ->
                    onResult(
                            DeleteDeviceRegistrationResult.Success(
                                    regCount = resultDto.regCount,
                                    maxLimit = resultDto.maxLimit,
                                    devices = resultDto.devices.map { deviceResponse ->
                                        deviceResponse.toDomain()
                                    }
                            )
                    )
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code and the error DTO's string form go into Failure.
                onResult(DeleteDeviceRegistrationResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message go into Failure.
                onResult(DeleteDeviceRegistrationResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * Reports whether another device can be added, giving the parsed status along with the count,
     * limit and end-date fields, but no midName or regDate.
     */
    fun getAddDeviceRegistrationStatus(onResult: (AddDeviceRegistrationStatusResult) -> Unit) {
        val authApi = AuthApi()
        authApi.getAddDeviceRegistrationStatus(AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                // The status is parsed with AddDeviceRegistrationStatusTypeDto, which is a
                // different type from the one the add calls use, so the two sets of status values
                // are handled separately.
                it.resultDto.let { resultDto ->
                    AddDeviceRegistrationStatusTypeDto.safeValueOf(resultDto.status)?.let { _status ->
                        onResult(
                                AddDeviceRegistrationStatusResult.Success(
                                        status = _status,
                                        regDeviceCount = resultDto.regDeviceCount,
                                        deviceLimit = resultDto.deviceLimit,
                                        smsCertLimit = resultDto.smsCertLimit,
                                        endDate = resultDto.endDate
                                )
                        )
                    } ?: run {
                        // An unparsable status becomes Failure with the InvalidResponseData code,
                        // the dc text and the raw status.
                        onResult(AddDeviceRegistrationStatusResult.Failure(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, dc.`ɒɏ̎ʌ`(1515296459) + resultDto.status))
                    }
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code is forwarded.
                onResult(AddDeviceRegistrationStatusResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message are forwarded.
                onResult(AddDeviceRegistrationStatusResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * Fetches the registered devices with the same count, limit and list shape that delete and
     * rename return, so one list renderer can serve all three results.
     */
    fun getDeviceRegistrationList(onResult: (GetDeviceRegistrationListResult) -> Unit) {
        val authApi = AuthApi()
        authApi.getDeviceRegistrationList(AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                it.resultDto.let { resultDto ->
                    onResult(
                            GetDeviceRegistrationListResult.Success(
                                    regCount = resultDto.regCount,
                                    maxLimit = resultDto.maxLimit,
                                    devices = resultDto.devices.map { deviceResponse ->
                                        deviceResponse.toDomain()
                                    }
                            )
                    )
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code and DTO string go into Failure.
                onResult(GetDeviceRegistrationListResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message go into Failure.
                onResult(GetDeviceRegistrationListResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * The parsed status is placed in the result's type field next to certUrl and endDate.
     */
    fun getDeviceRegistrationMembershipStatus(onResult: (DeviceRegistrationMembershipStatusResult) -> Unit) {
        val authApi = AuthApi()
        authApi.getDeviceRegistrationMembershipStatus(AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                // Parsing uses DeviceRegistrationMembershipStatusTypeDto, so a value outside that
                // type fails the whole call even if certUrl is present.
                it.resultDto.let { resultDto ->
                    DeviceRegistrationMembershipStatusTypeDto.safeValueOf(resultDto.status)?.let { _status ->
                        onResult(
                                DeviceRegistrationMembershipStatusResult.Success(
                                        type = _status,
                                        certUrl = resultDto.certUrl,
                                        endDate = resultDto.endDate
                                )
                        )
                    } ?: run {
                        // On an unknown status, the certUrl and endDate from the response are
                        // dropped and only the raw status reaches the message.
                        onResult(DeviceRegistrationMembershipStatusResult.Failure(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, dc.`ɒɏ̎ʌ`(1515296459) + resultDto.status))
                    }
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code is forwarded.
                onResult(DeviceRegistrationMembershipStatusResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message are forwarded.
                onResult(DeviceRegistrationMembershipStatusResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * The response field mypageUrl is exposed as myPageUrl, so a rename on either side has to be
     * matched here.
     */
    fun getDeviceRegistrationStatus(onResult: (DeviceRegistrationStatusResult) -> Unit) {
        val authApi = AuthApi()
        authApi.getDeviceRegistrationStatus(AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                // The status is parsed with DeviceRegistrationStatusTypeDto and stored as type.
                it.resultDto.let { resultDto ->
                    DeviceRegistrationStatusTypeDto.safeValueOf(resultDto.status)?.let { _status ->
                        onResult(
                                DeviceRegistrationStatusResult.Success(
                                        type = _status,
                                        myPageUrl = resultDto.mypageUrl
                                )
                        )
                    } ?: run {
                        // An unknown status becomes Failure with the InvalidResponseData code, and
                        // the URL is not returned.
                        onResult(DeviceRegistrationStatusResult.Failure(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, dc.`ɒɏ̎ʌ`(1515296459) + resultDto.status))
                    }
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code is forwarded.
                onResult(DeviceRegistrationStatusResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message are forwarded.
                onResult(DeviceRegistrationStatusResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * Sends the new deviceName for regId and returns the same count, limit and device-list shape
     * as the list call.
     */
    fun renameDeviceRegistration(regId: Long, deviceName: String, onResult: (RenameDeviceRegistrationResult) -> Unit) {
        val authApi = AuthApi()
        authApi.renameDeviceRegistration(regId, deviceName, AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                it.resultDto.let { resultDto ->
                    onResult(
                            RenameDeviceRegistrationResult.Success(
                                    regCount = resultDto.regCount,
                                    maxLimit = resultDto.maxLimit,
                                    devices = resultDto.devices.map { deviceResponse ->
                                        deviceResponse.toDomain()
                                    }
                            )
                    )
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code and DTO string go into Failure.
                onResult(RenameDeviceRegistrationResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message go into Failure.
                onResult(RenameDeviceRegistrationResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * Requests an SMS to mobileNum; the only Success value is certId, which the caller keeps for
     * verifyDeviceSmsCode.
     */
    fun sendVerificationSms(mobileNum: String, onResult: (SendVerificationSmsResult) -> Unit) {
        val authApi = AuthApi()
        authApi.sendVerificationSms(mobileNum, AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                // No field is validated, so whatever certId the response holds is handed on.
                it.resultDto.let { resultDto ->
                    onResult(
                            SendVerificationSmsResult.Success(
                                    certId = resultDto.certId,
                            )
                    )
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code and DTO string go into Failure.
                onResult(SendVerificationSmsResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message go into Failure.
                onResult(SendVerificationSmsResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }

    /**
     * Checks smsCode against the certId from sendVerificationSms. Success only means the request
     * worked; whether the code matched is given by isCert, together with tryCount and
     * smsCertLimit.
     */
    fun verifyDeviceSmsCode(certId: Long, smsCode: String, onResult: (VerifyDeviceSmsCodeResult) -> Unit) {
        val authApi = AuthApi()
        authApi.verifyDeviceSmsCode(certId, smsCode, AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth), AuthTokenManager.instance.storedAccessToken) {
            if (it is AuthApiResult.SuccessResponse) {
                // The fields are copied as they are, so isCert false still arrives as Success and
                // the caller must inspect it.
                it.resultDto.let { resultDto ->
                    onResult(
                            VerifyDeviceSmsCodeResult.Success(
                                    isCert = resultDto.isCert,
                                    certId = resultDto.certId,
                                    smsCertLimit = resultDto.smsCertLimit,
                                    tryCount = resultDto.tryCount,
                                    endDate = resultDto.endDate
                            )
                    )
                }
            } else if (it is AuthApiResult.ErrorResponse) {
                // The server error code and DTO string go into Failure.
                onResult(VerifyDeviceSmsCodeResult.Failure(it.errorDto.errorCode, it.errorDto.toString()))
            } else if (it is AuthApiResult.AuthSdkError) {
                // The SDK error code and message go into Failure.
                onResult(VerifyDeviceSmsCodeResult.Failure(it.authSdkError.code, it.message))
            }
        }
    }
}
