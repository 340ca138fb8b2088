/*
 * Builds JSON requests for an authentication backend, sends them through NetworkManager and turns
 * each reply into a typed result for the caller's completion. Every request joins a
 * caller-supplied base URL with an endpoint path from RemoteApi.ApiEndpoints and carries headers
 * that getHeader builds from SDK and device data read through CoreManager and AuthManager. Most
 * methods share one pattern: a blank body or a thrown exception becomes
 * AuthApiResult.AuthSdkError, a parsed BaseResponseDto with status 1 becomes SuccessResponse, any
 * other status becomes ErrorResponse, and a network failure goes through getAuthSdkError, with
 * each result handed to the completion on the main thread. requestLinkGuest instead goes through
 * NetworkManager.Builder, reads the reply field by field with org.json into a LinkDto, and calls
 * its completion directly. No state is kept between calls; the other requests construct a fresh
 * NetworkManager per call and every parse creates a new Gson.
 */
package com.valdaria.wmsdk.auth.data.remote

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.base.getAuthErrorCode
import com.valdaria.wmsdk.auth.base.getHttpStatusCode
import com.valdaria.wmsdk.auth.base.toExceptionAuthError
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationResponseDto as AddDeviceFirstRegistrationResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeleteDeviceRegistrationResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.ErrorDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationStatusResponseDto as GetAddDeviceRegistrationStatusResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.GetDeviceRegistrationListResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationMembershipStatusResponseDto as GetDeviceRegistrationMembershipStatusResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationStatusResponseDto as GetDeviceRegistrationStatusResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.GetKwsRequiredResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.LinkDto
import com.valdaria.wmsdk.auth.data.remote.dto.PostKwsBirthdateResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.RenameDeviceRegistrationResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.SendVerificationSmsResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.VerifyDeviceSmsCodeResponseDto
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements RemoteApi.AuthApi, although requestLinkGuest is the only member marked override; the
 * device, SMS and KWS methods are plain public members. Every public method is asynchronous and
 * returns Unit, so results reach callers only through the completion lambda, and each method
 * delivers exactly one result per response it handles.
 */
internal class AuthApi: RemoteApi.AuthApi {
    // Delivers the result on the main thread, directly if already there.
    private fun <T> runOnMainThread(completion: (T) -> Unit, result: T) {
        // The looper check lets a caller already on the main thread receive its result
        // synchronously, before the network callback returns; from any other thread the result is
        // queued on the main looper and arrives later, so callers must not rely on either timing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            completion.invoke(result)
        } else {
            // A new Handler bound to the main looper is made on each call; results posted from the
            // same thread still run in the order they were posted, because they share the main
            // message queue.
            Handler(Looper.getMainLooper()).post {
                completion.invoke(result)
            }
        }
    }

    /**
     * Converts a NetworkManager failure into an AuthSdkError by mapping its error code with
     * getAuthErrorCode. When the mapping yields only the generic AuthHttpError, the more specific
     * code derived from the HTTP status is used instead, so callers can tell HTTP statuses apart.
     */
    private fun getAuthSdkError(error: NetworkManager.NetworkRequestResult.Error): AuthApiResult.AuthSdkError {
        val errorCodeAuth = error.errorCode.getAuthErrorCode()
        // Example: an error whose code maps to AuthHttpError and whose httpStatus is 404 is
        // reported with whatever code getHttpStatusCode gives for 404; an error that maps to any
        // other code keeps that code and ignores httpStatus.
        val usingErrorCodeAuth = if(errorCodeAuth == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            error.httpStatus.getHttpStatusCode()
        } else {
            errorCodeAuth
        }

        // The message is the whole error's toString(), so it carries everything the network layer
        // put in that representation, not only a short text.
        return AuthApiResult.AuthSdkError(usingErrorCodeAuth, error.toString())
    }

    /**
     * Builds the header map sent with every request in this class. All four parameters default to
     * empty strings, and every call site here passes a single positional argument, which therefore
     * fills bundleId while userId, clientType and clientId stay empty.
     */
    private fun getHeader(
        bundleId: String = "",
        userId: String = "",
        clientType: String = "",
        clientId: String = ""
    ): Map<String, String> {

        // SDK info and device info are read again on every call, so header values follow any
        // change CoreManager makes between requests; device info is nullable and every use of it
        // below falls back when it is absent.
        val gatewayClientId = CoreManager.instance.getSdkInfo().clientId
        val deviceInfo = CoreManager.instance.getDeviceInfo()
        val deviceParameters = deviceInfo?.toParameters()

        // Joins five parts with colons in a fixed order. Example: gateway client id "g1" with
        // bundleId "abc" and the other parameters left empty gives "g1:abc:::", always four colons
        // whatever the values.
        val contents = "$gatewayClientId:${bundleId}:${userId}:${clientType}:${clientId}"

        // Header names built by dc calls are produced at runtime and the rest are literals; if two
        // names ever come out equal, mapOf keeps the later value. deviceParameters is interpolated
        // into a string, so missing device info becomes the text "null" there, while the uuid and
        // model entries fall back to empty strings instead.
        return mapOf(
            dc.Ɏɒƌɍ(1588657796) to dc._Ɣɓɏ(-1254279054) + contents,
            dc.Ɏɒƌɍ(1588657436) to "${deviceParameters}",
            "Content-Type" to dc.Ɏɒƌɍ(1589333700),
            "Accept-Charset" to dc.Ɏɒƌɍ(1588657572),
            dc.`ȍɎˏ̏`(-1670104579) to (CoreManager.instance.getDeviceInfo()?.uuid ?: ""),
            "X-Weplat-SDK-Type" to dc.`ʍȍ͏͔`(-176508143),
            dc.`ȍɎˏ̏`(-1670104971) to AuthManager.instance.version,
            dc.`ȍɎˏ̏`(-1670104891) to (CoreManager.instance.getDeviceInfo()?.uuid ?: ""),
            "weplat-device-os" to dc.`ʍȍ͏͔`(-176940807),
            "weplat-device-model" to (CoreManager.instance.getDeviceInfo()?.deviceModel ?: "")
        )
    }

    // 부모 인증 생년월일 입력
    fun postKwsBirthdate(
        birthday: String,
        baseUrl: String,
        accessToken: String,
        completion: (AuthApiResult<PostKwsBirthdateResponseDto>) -> Unit
    ) {
        // Posts a birthdate to the parental-consent birthday endpoint. The birthday string is sent
        // exactly as given, with no format check on this side.
        val path = RemoteApi.ApiEndpoints.ApiUriParentConsentBirthday.uri
        // The JSON body has a single field whose key is produced at runtime by dc.
        val contentsObject = JSONObject().apply { put(dc.`_͎̒__`(2097065747), birthday) }
        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.POST,
                baseUrl = url,
                body = contentsObject.toString(),
                headers = getHeader(accessToken),
            )

        // The callback thread is decided by NetworkManager, which is why every outcome below is
        // routed through runOnMainThread instead of calling completion directly.
        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[KWS 생년월일 등록] [Success] postKWSBirthdate result : " + result)
                    try {
                        // Gson returns null for empty input, so without this check the status read
                        // below would throw and the caller would see an exception-mapped error
                        // instead of InvalidResponseData. isBlank also covers bodies made only of
                        // whitespace.
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            // return@request leaves only this lambda, ending the callback after
                            // the single error delivery; the enclosing method has already returned
                            // by the time the callback runs.
                            return@request
                        }

                        // The anonymous TypeToken subclass keeps the generic argument at runtime
                        // so Gson can build BaseResponseDto with its nested result type; a plain
                        // class literal would lose it.
                        val type = object : TypeToken<BaseResponseDto<PostKwsBirthdateResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<PostKwsBirthdateResponseDto>>(result.body, type)

                        // Unlike the other methods here, status 1 alone counts as success: a
                        // missing result is replaced by a default-constructed
                        // PostKwsBirthdateResponseDto, so this call never reports an error for an
                        // empty success payload.
                        if (response.status == 1) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result?:PostKwsBirthdateResponseDto()))
                        } else {
                            LogManager.instance.pushLog("[KWS 생년월일 등록] [Error] postKWSBirthdate response status : ${response.status}")
                            // Any status other than 1 is passed on as ErrorResponse carrying
                            // whatever error object Gson parsed from the body; no further checks
                            // are made on it here.
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {
                        LogManager.instance.pushLog("[KWS 생년월일 등록] [Exception] postKWSBirthdate result : $e")
                        // Covers malformed JSON and any other exception inside the try block.
                        // toExceptionAuthError chooses the code, and the message falls back to the
                        // exception's toString() when it has no message.
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[KWS 생년월일 등록] [Network Error] postKWSBirthdate : $result")
                    // Transport failures never reach the JSON parsing; they go straight through
                    // getAuthSdkError, which may swap in an HTTP-status-specific code.
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }


    // 인증 SMS 발송
    fun sendVerificationSms(phone: String, baseUrl: String, accessToken: String, completion: (AuthApiResult<SendVerificationSmsResponseDto>) -> Unit) {
        // Asks the server to send a verification SMS to the given phone number, put under a
        // runtime-built key. The number is not checked or normalised here.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceSmsSend.uri
        val contentsObject = JSONObject().apply { put(dc.ʒˍɒȎ(-568464905), phone) }

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.POST,
                baseUrl = url,
                body = contentsObject.toString(),
                headers = getHeader(accessToken),
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[인증 SMS 발송] [Success] sendVerificationSms result : " + result)
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<SendVerificationSmsResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<SendVerificationSmsResponseDto>>(result.body, type)

                        // Success needs both status 1 and a non-null result; status 1 without a
                        // result is reported as ErrorResponse, unlike postKwsBirthdate.
                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[인증 SMS 발송] [Error] sendVerificationSms result response status: ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {

                        LogManager.instance.pushLog("[인증 SMS 발송] [Exception] sendVerificationSms : $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[인증 SMS 발송] [Network Error] sendVerificationSms : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // 인증 SMS 인증하기
    fun verifyDeviceSmsCode(value: Long, code: String, baseUrl: String, accessToken: String, completion: (AuthApiResult<VerifyDeviceSmsCodeResponseDto>) -> Unit) {
        // Checks an SMS code. The Long value goes under a runtime-built key and the user-entered
        // code under "cert_value"; both are sent unchanged, and the outcome is decided entirely by
        // the server's status field.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceSmsCert.uri
        val contentsObject = JSONObject().apply {
            put(dc.ʒˍɒȎ(-568465105), value)
            // JSONObject.put keeps the Long as a JSON number and the code as a JSON string, so a
            // code with leading zeros keeps them.
            put("cert_value", code)
        }

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.POST,
                baseUrl = url,
                body = contentsObject.toString(),
                headers = getHeader(accessToken),
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[인증 SMS 인증하기] [Success] verifyDeviceSmsCode result : " + result)
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<VerifyDeviceSmsCodeResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<VerifyDeviceSmsCodeResponseDto>>(result.body, type)

                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[인증 SMS 인증하기] [Error] verifyDeviceSmsCode response status : ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {

                        LogManager.instance.pushLog("[인증 SMS 인증하기] [Exception] verifyDeviceSmsCode : $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[인증 SMS 인증하기] [Network Error] verifyDeviceSmsCode : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // 계정 보안 서비스 가입(최초 기기 등록)
    fun addDeviceFirstRegistration(value: String, certId: Long, baseUrl: String, accessToken: String, completion: (AuthApiResult<AddDeviceFirstRegistrationResponseDto>) -> Unit) {
        // Registers the first device with the account-security service. Its result type is an
        // import alias of AddDeviceRegistrationResponseDto, so callers receive the same DTO as
        // addDeviceRegistration.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceMidRegister.uri
        val contentsObject = JSONObject().apply {
            // The body is built exactly like addDeviceRegistration's, with the same runtime-built
            // key for value plus "cert_id"; only the endpoint path distinguishes the two calls.
            put(dc.`ˑȑ̑Ǝ`(1841889982), value)
            put("cert_id", certId)
        }

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.POST,
                baseUrl = url,
                body = contentsObject.toString(),
                headers = getHeader(accessToken),
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[계정 보안 서비스 가입(최초 기기 등록)] [Success] addDeviceFirstRegistration result: " + result)
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<AddDeviceFirstRegistrationResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<AddDeviceFirstRegistrationResponseDto>>(result.body, type)

                        // As in most methods here, a status of 1 with no result object is treated
                        // as an error rather than as an empty success.
                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[계정 보안 서비스 가입(최초 기기 등록)] [Error] addDeviceFirstRegistration response status: ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {
                        LogManager.instance.pushLog("[계정 보안 서비스 가입(최초 기기 등록)] [Exception] addDeviceFirstRegistration : $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[계정 보안 서비스 가입(최초 기기 등록)] [Network Error] addDeviceFirstRegistration : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // 등록 기기 추가
    fun addDeviceRegistration(value: String, certId: Long, baseUrl: String, accessToken: String, completion: (AuthApiResult<AddDeviceRegistrationResponseDto>) -> Unit) {
        // Adds a further registered device; the request differs from addDeviceFirstRegistration
        // only by the ApiUriDeviceMidAdd path, so changes to the body must be made in both
        // methods.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceMidAdd.uri
        val contentsObject = JSONObject().apply {
            put(dc.`ˑȑ̑Ǝ`(1841889982), value)
            put("cert_id", certId)
        }

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.POST,
                baseUrl = url,
                body = contentsObject.toString(),
                headers = getHeader(accessToken),
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[둥록 기기 추가] [Success] addDeviceRegistration result : " + result)
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<AddDeviceRegistrationResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<AddDeviceRegistrationResponseDto>>(result.body, type)

                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[둥록 기기 추가] [Error] addDeviceRegistration response status: ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {

                        // The exception log line reuses the "response status" wording, but what it
                        // records is the caught exception.
                        LogManager.instance.pushLog("[둥록 기기 추가] [Exception] addDeviceRegistration response status: $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[둥록 기기 추가] [Network Error] addDeviceRegistration : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // 등록 기기 삭제
    fun deleteDeviceRegistration(value: Long, baseUrl: String, accessToken: String, completion: (AuthApiResult<DeleteDeviceRegistrationResponseDto>) -> Unit) {
        // Deletes a registered device identified by a Long. The same runtime-built key is used for
        // the Long id in renameDeviceRegistration and for appUserId in requestLinkGuest.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceMidDelete.uri
        val contentsObject = JSONObject().apply {
            // The body holds only this one field; nothing else identifies the device on this side
            // besides the access token passed to getHeader.
            put(dc.`ȍɎˏ̏`(-1669587155), value)
        }

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.POST,
                baseUrl = url,
                body = contentsObject.toString(),
                headers = getHeader(accessToken),
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[등록 기기 삭제] [Success] deleteDeviceRegistration result : " + result)
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<DeleteDeviceRegistrationResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<DeleteDeviceRegistrationResponseDto>>(result.body, type)

                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[등록 기기 삭제] [Error] deleteDeviceRegistration response status : ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {

                        LogManager.instance.pushLog("[등록 기기 삭제] [Exception] deleteDeviceRegistration result : $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[등록 기기 삭제] [Network Error] deleteDeviceRegistration : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // 등록 기기 추가 상태 조회
    fun getAddDeviceRegistrationStatus(baseUrl: String, accessToken: String, completion: (AuthApiResult<GetAddDeviceRegistrationStatusResponseDto>) -> Unit) {
        // GET request: the body is an empty string and all identification travels in the headers
        // built from accessToken.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceMidAddStatus.uri

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.GET,
                baseUrl = url,
                body = "",
                headers = getHeader(accessToken),
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[둥록 기기 추가 상태 조회] [Success] getAddDeviceRegistrationStatus result : " + result)
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<GetAddDeviceRegistrationStatusResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<GetAddDeviceRegistrationStatusResponseDto>>(result.body, type)

                        // Both a status of 1 and a non-null result are needed; anything else,
                        // including a well-formed body with another status, yields ErrorResponse.
                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[둥록 기기 추가 상태 조회] [Error] getAddDeviceRegistrationStatus response status : ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {

                        LogManager.instance.pushLog("[둥록 기기 추가 상태 조회] [Exception] getAddDeviceRegistrationStatus : $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[둥록 기기 추가 상태 조회] [Network Error] getAddDeviceRegistrationStatus : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // 계정 보안 서비스 가입 정보 조회
    fun getDeviceRegistrationMembershipStatus(baseUrl: String, accessToken: String, completion: (AuthApiResult<GetDeviceRegistrationMembershipStatusResponseDto>) -> Unit) {
        // Reads account-security membership information with a GET and no body, following the same
        // blank-check, parse and status-1 rule as the other device methods.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceMidRegisterStatus.uri

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.GET,
                baseUrl = url,
                body = "",
                headers = getHeader(accessToken),
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[계정 보안 서비스 가입 정보 조회] [Success] getDeviceRegistrationMembershipStatus result : $result")
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<GetDeviceRegistrationMembershipStatusResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<GetDeviceRegistrationMembershipStatusResponseDto>>(result.body, type)

                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[계정 보안 서비스 가입 정보 조회] [Error] getDeviceRegistrationMembershipStatus response status : ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {

                        LogManager.instance.pushLog("[계정 보안 서비스 가입 정보 조회] [Exception] getDeviceRegistrationMembershipStatus : $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[계정 보안 서비스 가입 정보 조회] [Network Error] getDeviceRegistrationMembershipStatus : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // 등록 기기명 변경
    fun renameDeviceRegistration(
        value: Long,
        name: String,
        baseUrl: String,
        accessToken: String,
        completion: (AuthApiResult<RenameDeviceRegistrationResponseDto>) -> Unit
    ) {
        // Renames a registered device: the Long id goes under the same runtime-built key as in
        // deleteDeviceRegistration and the new name under "mid_name", sent as given.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceMidRename.uri
        val contentsObject = JSONObject().apply {
            put(dc.`ȍɎˏ̏`(-1669587155), value)
            put("mid_name", name)
        }

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.POST,
                baseUrl = url,
                body = contentsObject.toString(),
                headers = getHeader(accessToken)
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[등록 기기명 변경] [Success] renameDeviceRegistration result : " + result)
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<RenameDeviceRegistrationResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<RenameDeviceRegistrationResponseDto>>(result.body, type)

                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[등록 기기명 변경] [Error] renameDeviceRegistration response status : ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {

                        LogManager.instance.pushLog("[등록 기기명 변경] [Exception] renameDeviceRegistration : $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[등록 기기명 변경] [Network Error] renameDeviceRegistration : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // 등록 기기 목록 조회
    fun getDeviceRegistrationList(baseUrl: String, accessToken: String, completion: (AuthApiResult<GetDeviceRegistrationListResponseDto>) -> Unit) {
        // Lists registered devices with a GET and no body; the whole list arrives inside the
        // single result object of BaseResponseDto.
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceMidList.uri

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.GET,
                baseUrl = url,
                body = "",
                headers = getHeader(accessToken)
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    LogManager.instance.pushLog("[등록 기기 목록 조회] [Success] getDeviceRegistrationList result : $result")
                    try {
                        if (result.body.isBlank())
                        {
                            val sdkError = AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank")
                            this.runOnMainThread(completion, sdkError)
                            return@request
                        }

                        val type = object : TypeToken<BaseResponseDto<GetDeviceRegistrationListResponseDto>>() {}.type
                        val response = Gson().fromJson<BaseResponseDto<GetDeviceRegistrationListResponseDto>>(result.body, type)

                        if (response.status == 1 && response.result != null) {
                            this.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                        } else {
                            LogManager.instance.pushLog("[등록 기기 목록 조회] [Error] getDeviceRegistrationList response status : ${response.status}")
                            this.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                        }
                    } catch (e: Exception) {

                        LogManager.instance.pushLog("[등록 기기 목록 조회] [Exception] getDeviceRegistrationList : $e")
                        val sdkError = AuthApiResult.AuthSdkError(e.toExceptionAuthError(),  e.message ?: e.toString())
                        this.runOnMainThread(completion, sdkError)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    LogManager.instance.pushLog("[등록 기기 목록 조회] [Network Error] getDeviceRegistrationList : $result")
                    val sdkError = getAuthSdkError(result)
                    this.runOnMainThread(completion, sdkError)
                }
            }
        }
    }

    // Reads the "error" object of a failed response; empty ErrorDto if absent.
    private fun String.getErrorDto(): ErrorDto {
        val error = JSONObject(this).optJSONObject("error")

        if (error != null) {
            // optInt gives 0 and optString gives an empty string for missing keys, so a present
            // but empty error object yields code 0 with empty type and message.
            val errorCode = error.optInt(dc.Ɏɒƌɍ(1588658100))
            val errorType = error.optString("errorType")?:""
            val errorMessage = error.optString(dc.ʒˍɒȎ(-568467417))?:""
            return ErrorDto(errorCode, errorType, errorMessage)
        }

        return ErrorDto()
    }

    /**
     * Links a guest account to a platform login. Unlike the other methods, it uses
     * NetworkManager.Builder with a CompletionResult callback, reads the reply by hand with
     * org.json instead of Gson, and calls completion on whatever thread the callback uses, not
     * through runOnMainThread.
     */
    override fun requestLinkGuest(
        platformType: WMSDKAuth.PlatformType,
        baseUrl: String,
        profileOauthUid: String,
        accessToken: String,
        guestLoginAccessToken: String,
        appUserId: String,
        completion: (LinkDto) -> Unit
    ) {
        val path = RemoteApi.ApiEndpoints.ApiUriLinkGuest.uri
        // Chooses the key under which the guest login token is sent: four platform types share one
        // runtime-built key, Facebook gets another, and every other type uses an empty-string key.
        val suffix = when(platformType) {
            WMSDKAuth.PlatformType.Google,
            WMSDKAuth.PlatformType.Apple,
            WMSDKAuth.PlatformType.Kakao,
            WMSDKAuth.PlatformType.Line -> dc.`_͎̒__`(2097065291)
            WMSDKAuth.PlatformType.Facebook ->  dc.`ʍȍ͏͔`(-177013159)
            else -> ""
        }

        // Request Body
        val authTokenObject = JSONObject().apply {
            // The computed key may be the empty string, which JSONObject accepts, so the token is
            // still sent for unlisted platform types.
            put(suffix, guestLoginAccessToken)
        }
        // Headers are built before the body; as elsewhere, only the first getHeader parameter is
        // filled, here with accessToken.
        val headers = getHeader(accessToken)

        val appUserIdObject =  JSONObject().apply {
            put(dc.`ȍɎˏ̏`(-1669587155), appUserId)
        }

        // The top-level body holds the platform's joinType, the profile OAuth uid, an empty-string
        // field, and two nested objects: one carrying the guest token, one carrying appUserId
        // under the same key used for device ids.
        val contentsObject = JSONObject().apply {
            put(dc._Ɣɓɏ(-1254771942), platformType.joinType)
            put(dc.Ɍ_ǌȓ(-301668912), profileOauthUid)
            put(dc.ʒˍɒȎ(-568463601), "")
            put(dc._Ɣɓɏ(-1254280886), authTokenObject)
            put(dc.`_͎̒__`(2097054667), appUserIdObject)
        }

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.POST,
                baseUrl = url,
                body = contentsObject.toString(),
                headers = headers
            )

        // The anonymous CompletionResult receives exactly one of onError or onSuccess per request;
        // build() must come before request() for the call to go out.
        NetworkManager.Builder(requestInfo, object : CompletionResult<String> {
            override fun onError(coreError: CoreError) {
                // The SDK error code is mapped to an auth error code first; the log line records
                // the message and the mapped code.
                val errorCode = coreError.sdkErrorCode.getAuthErrorCode()
                LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176517327) + coreError.sdkErrorMessage + dc.ʒˍɒȎ(-568460329) + errorCode)

                // For the generic HTTP error, the code and name come from the HTTP status mapping,
                // and the message includes the raw httpStatus; httpStatus is nullable here.
                if (errorCode == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
                    val httpErrorCode = coreError.httpStatus?.getHttpStatusCode()
                    httpErrorCode?.let {
                        completion.invoke( LinkDto.Failure(FAILURE_CODE, error = ErrorDto(it.code, it.name, dc.`ȍɎˏ̏`(-1670111051) + coreError.httpStatus )))
                    }
                } else {
                    // Every other mapped error becomes a Failure whose ErrorDto uses the code's
                    // number, name and toString(), with status FAILURE_CODE.
                    completion.invoke( LinkDto.Failure(FAILURE_CODE, error = ErrorDto(errorCode.code, errorCode.name, errorCode.toString())) )
                }
            }

            override fun onSuccess(response: String?) {
                LogManager.instance.pushLog(dc.`_͎̒__`(2097068315) + response)
                try {
                    // A null reply is reported as a Failure with the InvalidResponseData code,
                    // because there is nothing to parse.
                    if (response == null) {
                        LogManager.instance.pushLog("linkGuest(): onSuccess -> response is null")
                        completion.invoke( LinkDto.Failure(FAILURE_CODE, error = ErrorDto(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, "InvalidResponseData", "response is null")) )
                        return
                    }

                    // JSONObject throws on text that is not a JSON object, which the catch below
                    // turns into a Failure. A missing "status" reads as 0 and so goes to the
                    // failure branch.
                    val body = JSONObject(response)
                    val status = body.optInt("status")
                    // A missing "result" is replaced by an empty object, so every nested read
                    // below falls back to opt defaults instead of throwing.
                    val result = body.optJSONObject("result") ?: JSONObject()

                    // Only status 1 is success. Example: {"status":1,"result":{...}} builds
                    // LinkDto.Success, while {"status":-3} builds a Failure carrying -3 and the
                    // parsed error object.
                    when (status) {
                        1 -> {
                            LogManager.instance.pushLog("linkGuest(): onSuccess() -> status == 1")

                            // Missing token_info, user_infos, the inner user info or
                            // verification_info become empty objects, giving empty strings, 0 for
                            // numbers and false for booleans in the DTOs.
                            val tokenInfo = result.optJSONObject(dc.`ȍɎˏ̏`(-1670103691)) ?: JSONObject()
                            val userInfos = result.optJSONObject("user_infos") ?: JSONObject()
                            val userInfo = userInfos.optJSONObject(dc.`ˑȑ̑Ǝ`(1841891846)) ?: JSONObject()
                            val verificationInfo = userInfos.optJSONObject("verification_info") ?: JSONObject()

                            // The four token fields are passed by position in the order
                            // TokenInfoDto declares them; the failure branch builds TokenInfoDto
                            // with the same four keys in the same order.
                            val tokenInfoDto = LinkDto.TokenInfoDto(
                                tokenInfo.optString(dc.`ʍȍ͏͔`(-177013159)) ?: "",
                                tokenInfo.optString(dc._Ɣɓɏ(-1254269814)) ?: "",
                                tokenInfo.optString(dc.Ɏɒƌɍ(1588656732)) ?: "",
                                tokenInfo.optString(dc.`ˑȑ̑Ǝ`(1841391302)) ?: ""
                            )

                            val loginCountry = result.optString("login_country") ?: ""

                            // Positional arguments must match UserInfoDto's parameter order; the
                            // quit and blocked dates are read as Long, the flags as Int, and a
                            // missing field silently becomes 0 or an empty string.
                            val userInfoDto = LinkDto.Success.UserInfoDto(
                                userInfo.optString(dc.`ˑȑ̑Ǝ`(1841892046)) ?: "",
                                userInfo.optString(dc.`ˑȑ̑Ǝ`(1841339942)) ?: "",
                                userInfo.optString("join_type") ?: "",
                                userInfo.optString("join_date") ?: "",
                                userInfo.optString("email_cert") ?: "",
                                userInfo.optInt("policy_agree"),
                                userInfo.optInt("quit"),
                                userInfo.optLong("quit_date"),
                                userInfo.optInt("blocked"),
                                userInfo.optLong("blocked_date"),
                                userInfo.optString("blocked_type"),
                            )

                            val verificationInfoDto = LinkDto.Success.VerificationInfoDto(
                                required = verificationInfo.optBoolean("required"),
                                url = verificationInfo.optString("url") ?: "",
                            )

                            // A missing refund_blocks array becomes an empty list rather than
                            // null.
                            val userInfosDto = LinkDto.Success.UserInfosDto(
                                userInfo = userInfoDto,
                                twoFactorStatus = userInfos.optInt("two_factor_status"),
                                verificationInfo = verificationInfoDto,
                                refundBlocks = (userInfos.optJSONArray("refund_blocks") ?: JSONArray()).jsonArrayToList()
                            )

                            // constant_data is kept as a raw string; optString returns an empty
                            // string when the key is absent.
                            val successResultDto = LinkDto.Success.SuccessResultDto(tokenInfo = tokenInfoDto, loginCountry = loginCountry, userInfos = userInfosDto, constantData = result.optString("constant_data"))
                            completion.invoke( LinkDto.Success(status = status, result = successResultDto) )
                        }

                        else -> {
                            LogManager.instance.pushLog("linkGuest(): ERROR: response status: $status")

                            // On failure the user info is read straight from result under the same
                            // runtime-built key that success uses inside user_infos, and the token
                            // info is nested inside that user info instead of sitting beside it.
                            val userInfo = result.optJSONObject(dc.`ˑȑ̑Ǝ`(1841891846)) ?: JSONObject()
                            // tokenInfo stays nullable, so each token field below uses a safe call
                            // and falls back to an empty string when the object is missing.
                            val tokenInfo = userInfo.optJSONObject(dc.`ȍɎˏ̏`(-1670103691))

                            val failureResultDto = LinkDto.Failure.FailureResultDto(
                                userInfo = LinkDto.Failure.UserInfoDto(
                                    userInfo.optString("app_code") ?: "",
                                    userInfo.optString(dc.`ˑȑ̑Ǝ`(1841892046)) ?: "",
                                    userInfo.optString(dc.`ˑȑ̑Ǝ`(1841339942)) ?: ""
                                ),
                                tokenInfo = LinkDto.TokenInfoDto(
                                    tokenInfo?.optString(dc.`ʍȍ͏͔`(-177013159)) ?: "",
                                    tokenInfo?.optString(dc._Ɣɓɏ(-1254269814)) ?: "",
                                    tokenInfo?.optString(dc.Ɏɒƌɍ(1588656732)) ?: "",
                                    tokenInfo?.optString(dc.`ˑȑ̑Ǝ`(1841391302)) ?: ""
                                )
                            )

                            // The error object is read from the top level of the same reply, which
                            // has already parsed as JSON above.
                            val errorResponse = response.getErrorDto()
                            completion.invoke( LinkDto.Failure(status, failureResultDto, error = errorResponse) )
                        } // end of else
                    } // end of when
                } catch (ie: Exception) {
                    // Any exception thrown in parsing, including from jsonArrayToList, is mapped
                    // to an auth error code. Its ErrorDto puts the exception's toString() in the
                    // type field and the full stack trace in the message.
                    val authError = ie.toExceptionAuthError()
                    LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670103659) + ie.stackTraceToString() + dc.ʒˍɒȎ(-568465569) + authError)

                    val errorDto = ErrorDto(authError.code, ie.toString(), "${dc._Ɣɓɏ(-1254278910)}${authError.name} ${ie.stackTraceToString()}")
                    completion.invoke(LinkDto.Failure(FAILURE_CODE, error = errorDto))
                } // end of try - catch

            }

        }).build().request()

    }

    /**
     * Handles a NetworkManager result for getDeviceRegistrationStatus, following the same
     * blank-check, Gson parse and status-1-with-result rule as the inline handlers. The AuthApi
     * instance is passed in explicitly and all results go through its runOnMainThread.
     */
    private fun handleGetDeviceRegistrationStatus(
        api: AuthApi,
        completion: (AuthApiResult<GetDeviceRegistrationStatusResponseDto>) -> Unit,
        result: NetworkManager.NetworkRequestResult
    ) {
        when (result) {
            is NetworkManager.NetworkRequestResult.Success -> {
                LogManager.instance.pushLog("[계정 보안 상태 조회] [Success] getDeviceRegistrationStatus result : $result")
                try {
                    if (result.body.isBlank()) {
                        api.runOnMainThread(completion, AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank"))
                        // Plain return ends this handler function, matching return@request in the
                        // inline handlers.
                        return
                    }
                    val type = object : TypeToken<BaseResponseDto<GetDeviceRegistrationStatusResponseDto>>() {}.type
                    val response = Gson().fromJson<BaseResponseDto<GetDeviceRegistrationStatusResponseDto>>(result.body, type)
                    if (response.status == 1 && response.result != null) {
                        api.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                    } else {
                        LogManager.instance.pushLog("[계정 보안 상태 조회] [Error] getDeviceRegistrationStatus response status : ${response.status}")
                        api.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                    }
                } catch (e: Exception) {

                    LogManager.instance.pushLog("[계정 보안 상태 조회] [Exception] getDeviceRegistrationStatus : $e")
                    api.runOnMainThread(completion, AuthApiResult.AuthSdkError(e.toExceptionAuthError(), e.message ?: e.toString()))
                }
            }

            is NetworkManager.NetworkRequestResult.Error -> {
                LogManager.instance.pushLog("[계정 보안 상태 조회] [Network Error] getDeviceRegistrationStatus Network Error : $result")
                api.runOnMainThread(completion, api.getAuthSdkError(result))
            }
        }
    }

    // 계정 보안 상태 조회
    fun getDeviceRegistrationStatus(baseUrl: String, accessToken: String, completion: (AuthApiResult<GetDeviceRegistrationStatusResponseDto>) -> Unit) {
        val path = RemoteApi.ApiEndpoints.ApiUriDeviceMidStatus.uri

        val url = "$baseUrl$path"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.GET,
                baseUrl = url,
                body = "",
                headers = getHeader(accessToken),
            )

        // The callback only forwards to the handler, passing this instance so the handler can use
        // runOnMainThread and getAuthSdkError.
        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            handleGetDeviceRegistrationStatus(this, completion, result)
        }
    }


    /**
     * Handles the KWS-required result with the same rules as handleGetDeviceRegistrationStatus:
     * blank body, parse exception, non-success status and network error each yield exactly one
     * completion on the main thread.
     */
    private fun handleGetKwsRequired(
        api: AuthApi,
        completion: (AuthApiResult<GetKwsRequiredResponseDto>) -> Unit,
        result: NetworkManager.NetworkRequestResult
    ) {
        when (result) {
            is NetworkManager.NetworkRequestResult.Success -> {
                LogManager.instance.pushLog("[KWS 부모 동의 여부 확인] [Success] getKwsRequired result : $result")
                try {
                    if (result.body.isBlank()) {
                        api.runOnMainThread(completion, AuthApiResult.AuthSdkError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData, "Http Body is Blank"))
                        return
                    }

                    val type = object : TypeToken<BaseResponseDto<GetKwsRequiredResponseDto>>() {}.type
                    val response = Gson().fromJson<BaseResponseDto<GetKwsRequiredResponseDto>>(result.body, type)
                    // A status of 1 with a null result falls to the error branch, unlike
                    // postKwsBirthdate, which substitutes a default DTO.
                    if (response.status == 1 && response.result != null)  {
                        api.runOnMainThread(completion, AuthApiResult.SuccessResponse(response.result))
                    } else {
                        LogManager.instance.pushLog("[KWS 부모 동의 여부 확인] [Error] getKwsRequired response status : ${response.status}")
                        api.runOnMainThread(completion, AuthApiResult.ErrorResponse(response.error))
                    }
                } catch (e: Exception) {
                    LogManager.instance.pushLog("[KWS 부모 동의 여부 확인] [Exception] getKwsRequired : $e")
                    api.runOnMainThread(completion, AuthApiResult.AuthSdkError(e.toExceptionAuthError(), e.message ?: e.toString()))
                }
            }

            is NetworkManager.NetworkRequestResult.Error -> {
                LogManager.instance.pushLog("[KWS 부모 동의 여부 확인] [Network Error] getKwsRequired : $result")
                api.runOnMainThread(completion, api.getAuthSdkError(result))
            }
        }
    }

    fun getKwsRequired(baseUrl: String, accessToken: String, completion: (AuthApiResult<GetKwsRequiredResponseDto>) -> Unit) {
        val path = RemoteApi.ApiEndpoints.ApiUriParentConsent.uri
        // appId is read from AuthManager when the request is built, not passed by the caller.
        val appId = AuthManager.instance.appId

        // The app id is appended to the path as the app_id query parameter by plain string
        // interpolation; the GET itself sends an empty body.
        val url = "$baseUrl$path?app_id=$appId"
        val requestInfo =
            RequestInfo(
                httpMethod = NetworkManager.HttpMethod.GET,
                baseUrl = url,
                body = "",
                headers = getHeader(accessToken),
            )

        NetworkManager().request(requestInfo) { result: NetworkManager.NetworkRequestResult ->
            handleGetKwsRequired(this, completion, result)
        }
    }

    /**
     * Copies a JSONArray into a List of strings by index, preserving order. Example: ["a","b"]
     * gives listOf("a","b") and an empty array gives an empty list; an exception from getString
     * propagates to requestLinkGuest's catch.
     */
    private fun JSONArray.jsonArrayToList():List<String>{
        val list = mutableListOf<String>()

        for (i in 0 until this.length()) {
            val item = this.getString(i)
            list.add(item)
        }
        return list
    }

    companion object {
        /**
         * Status used in LinkDto.Failure for errors raised on this side. A server reply with
         * status 0 or no status also produces a Failure with 0, so status alone does not tell the
         * two apart.
         */
        private const val FAILURE_CODE = 0
    }
}
