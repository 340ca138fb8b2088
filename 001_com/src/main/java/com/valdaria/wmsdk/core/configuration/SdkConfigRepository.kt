/*
 * Fetches the platform's host URLs from a server and stores them for the rest of the SDK.
 * getPlatformUrls picks a base URL by build type and sends a GET request with headers built from
 * CoreManager state. It checks the status in the JSON reply, and on success hands the result
 * object to setHostUrls. setHostUrls writes five URLs to shared preferences and copies the JSON
 * text into sdkInfo.hostUrls. Every failure goes through a handleError overload, which logs it and
 * turns a core, network or numeric code into a Result for the caller's handler. isValid, reached
 * through initSdk, reports success only when sdkInfo has a client ID and non-empty host URLs,
 * which a successful fetch supplies.
 */
package com.valdaria.wmsdk.core.configuration

import android.content.Context

import com.google.gson.JsonObject
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.Result
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.base.WMSDKCore.ErrorCodeCore
import com.valdaria.wmsdk.core.base.WMSDKCore.ErrorCodeNetwork
import com.valdaria.wmsdk.core.base.WMSDKCore.ResultCode
import com.valdaria.wmsdk.core.base.WMSDKCore.ServerStatusCode
import com.valdaria.wmsdk.core.base.getCoreHttpStatusCode
import com.valdaria.wmsdk.core.base.toExceptionCoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.ApiEndpoints.ApiUris.apiUriDomains
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.NetworkManager.HttpMethod
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc

import org.json.JSONException
import org.json.JSONObject

class SdkConfigRepository(
    val sdkInfo: SdkInfo,
    private val hostUrlProvider: HostUrlProvider = DefaultHostUrlProvider()
) {
    companion object {
        private const val JSON_KEY_RESULT = "result"
        private const val JSON_KEY_STATUS = "status"
    }

    init {
        // A production build always starts with debug mode off, whatever the constructor was
        // given; setDebugMode can still turn it on afterwards.
        if (sdkInfo.buildType == WMSDKCore.BuildType.Production) {
            sdkInfo.debugMode = false
        }
    }

    /**
     * The outcome reaches handler as a Result: on success its code is ResultCode.Success.code and
     * its data is the stored JSON text, and otherwise it carries an error code.
     */
    fun getPlatformUrls(handler: (Result) -> Unit) {

        var TAG = dc.ʒˍɒȎ(-570389849)

        // Pick base URL by build type.
        val baseUrl = hostUrlProvider.getUrl(sdkInfo.buildType)
        // Without a base URL no request is sent, and the handler gets CoreSdkError straight away.
        if (baseUrl.isEmpty()) {
            handleError(TAG, dc.`ʍȍ͏͔`(-177734655), handler, ErrorCodeCore.CoreSdkError)
            return
        }

        val url = "$baseUrl${apiUriDomains.uri}"
        val parameters = ""
        val headers = getHeaders()
        // This is a GET request with an empty body, and its headers come from CoreManager rather
        // than from this repository's sdkInfo.
        val requestInfo = RequestInfo(
            httpMethod = HttpMethod.GET,
            baseUrl = url,
            body = parameters,
            headers = headers,
            2
        )

        LogManager.instance.sendRequestLog(TAG, requestInfo)
        NetworkManager().request(requestInfo) { result ->
            when (result) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    try {
                        // An empty body is rejected before parsing, because JSONObject would throw
                        // on it and the failure would land in the generic exception branch with a
                        // less specific code.
                        if (result.body.isEmpty()) {
                            handleError(TAG, "error: server response data is empty", handler, ErrorCodeCore.CoreInvalidResponseError)
                            return@request
                        }
                        LogManager.instance.sendSuccessLog(TAG, JsonObject().apply { addProperty("response", result.body) })

                        val json = JSONObject(result.body)

                        if (!json.has(dc.ʒˍɒȎ(-569125753))) {
                            handleError(
                                TAG,
                                "error: The 'status' key does not exist in the response data.",
                                handler,
                                ErrorCodeCore.CoreInvalidResponseError
                            )
                            return@request
                        }

                        // getInt throws if the value is not numeric, and the catch below turns
                        // that into an exception-derived error code.
                        val status = json.getInt(dc.ʒˍɒȎ(-569125753))
                        if (status == ServerStatusCode.StatusSuccess.code) {
                            if (!json.has(dc.Ɏɒƌɍ(1589344428))) {
                                handleError(
                                    TAG,
                                    "error: The 'result' key does not exist in the response data.",
                                    handler,
                                    ErrorCodeCore.CoreInvalidResponseError
                                )
                                return@request
                            }

                            // The result object is serialised back to text because setHostUrls
                            // both parses and stores the JSON string.
                            val hostUrls = JSONObject(result.body).getJSONObject(dc.Ɏɒƌɍ(1589344428)).toString()
                            if (hostUrls.isNotEmpty()) {
                                LogManager.instance.pushLog("SdkConfigRepository: $TAG: success: hostUrl: $hostUrls")
                                // The handler receives the Result from setHostUrls as is, so a
                                // reply that lacks one of the five URLs still ends in
                                // CoreInvalidResponseError.
                                handler(setHostUrls(hostUrls))
                            } else {
                                handleError(
                                    TAG,
                                    "error: The 'result' data is empty",
                                    handler,
                                    ErrorCodeCore.CoreInvalidResponseError
                                )
                            }
                        } else {
                            // A non-success status is described by the reply's error object, and
                            // its integer code goes to the Int overload of handleError. For
                            // example, a reply without an error object yields CoreUnknown's code.
                            val errorDto = getErrorDto(result.body)
                            handleError(TAG, errorDto.errorDescription, handler, errorDto.errorCode)
                        }
                    } catch (e: Exception) {
                        // Catches JSON errors raised here and in getErrorDto, and maps the
                        // exception to a core error code.
                        handleError(TAG, "${dc.`ȍɎˏ̏`(-1670817923)}$e)", handler, e.toExceptionCoreError())
                    }
                }
                is NetworkManager.NetworkRequestResult.Error -> {
                    // A network failure carries an ErrorCodeNetwork and an optional HTTP status,
                    // which select the overload that maps them to core codes.
                    handleError(
                        TAG,
                        dc.`ˑȑ̑Ǝ`(1842635526) +
                                "${result.errorCode}${dc.Ɍ_ǌȓ(-300107200)}" +
                                "${result.httpStatus}${dc.`_͎̒__`(2095303747)}" +
                                "${result.message}${dc._Ɣɓɏ(-1256172022)}" +
                                "${result.body}",
                        handler,
                        result.errorCode,
                        result.httpStatus
                    )
                }
            }
        }
    }

    fun initSdk(handler: (Any) -> Unit) {
        handler(isValid())
    }

    fun setBuildType(type: WMSDKCore.BuildType) {
        sdkInfo.buildType = type
    }

    fun setDebugMode(debugMode: Boolean) {
        sdkInfo.debugMode = debugMode
    }

    /**
     * All three overloads log the same way and differ only in how they build the Result. Here the
     * data is the numeric code as text, so 500 becomes "500".
     */
    private fun handleError(TAG: String, message: String, handler: (Result) -> Unit, code: Int) {
        LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842634894) + TAG + dc.`ȍɎˏ̏`(-1669448811) + message)
        LogManager.instance.sendErrorLog(TAG, message)
        handler.invoke(Result(code = code, data = code.toString()))
    }

    /**
     * The data is the enum constant's string form rather than the message, so the caller sees the
     * error name while the message only reaches the logs.
     */
    private fun handleError(TAG: String, message: String, handler: (Result) -> Unit, coreErrorCode: ErrorCodeCore) {
        LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842634894) + TAG + dc.`ȍɎˏ̏`(-1669448811) + message)
        LogManager.instance.sendErrorLog(TAG, message)
        handler(Result(code = coreErrorCode.code, data = coreErrorCode.toString()))
    }

    private fun handleError(TAG: String, message: String, handler: (Result) -> Unit, errorCode: ErrorCodeNetwork, httpStatus: Int? = null) {
        LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842634894) + TAG + dc.`ȍɎˏ̏`(-1669448811) + message)
        LogManager.instance.sendErrorLog(TAG, message)

        // Each network error maps to a matching core error. An HTTP status error needs the status
        // to pick its code, and without one it falls back to CoreUnknown.
        when (errorCode) {
            ErrorCodeNetwork.NetworkHttpStatusError -> {
                if (httpStatus == null) {
                    handler(Result(code = ErrorCodeCore.CoreUnknown.code, data = "httpStatus is null"))
                    return
                }

                val statusCode = httpStatus.getCoreHttpStatusCode()
                handler(Result(code = statusCode.code, data = statusCode.toString()))
            }

            ErrorCodeNetwork.NetworkSecureConnectionError -> {
                handler(Result(code = ErrorCodeCore.CoreNetworkSecureConnectionError.code, data = errorCode.toString()))
            }

            ErrorCodeNetwork.NetworkTimeoutError -> {
                handler(Result(code = ErrorCodeCore.CoreNetworkTimeoutError.code, data = errorCode.toString()))
            }

            ErrorCodeNetwork.NetworkError -> {
                handler(Result(code = ErrorCodeCore.CoreNetworkError.code, data = errorCode.toString()))
            }
        }
    }

    /**
     * Builds the headers from CoreManager's shared instance. The auth value is the client ID plus
     * a colon, so "abc" gives "abc:" after the prefix. A null deviceInfo turns the device
     * parameters into the text "null" and the uuid into an empty string.
     */
    private fun getHeaders(): Map<String, String> {
        val authToken = CoreManager.instance.sdkInfo.clientId + ":"
        val deviceParameters = CoreManager.instance.deviceInfo?.toParameters()
        val version = CoreManager.instance.version
        val uuid = CoreManager.instance.deviceInfo?.uuid ?: ""
        val header = mapOf(
            dc.Ɏɒƌɍ(1588657436) to deviceParameters.toString(),
            dc.Ɏɒƌɍ(1588657796) to "${dc._Ɣɓɏ(-1254279054)}$authToken",
            dc.`ʍȍ͏͔`(-177031279) to dc.Ɏɒƌɍ(1589333700),
            dc.`ˑȑ̑Ǝ`(1842638078) to dc.Ɏɒƌɍ(1588657572),
            dc.Ɏɒƌɍ(1588851076) to dc.ʒˍɒȎ(-570387865),
            dc.`ȍɎˏ̏`(-1670104971) to version.toString(),
            dc.`ȍɎˏ̏`(-1670104579) to uuid
        )

        LogManager.instance.pushLog("${dc.ʒˍɒȎ(-570391697)}$header")
        return header
    }

    /**
     * The checks run in order, so an empty client ID is reported even when the host URLs are also
     * missing.
     */
    private fun isValid(): Int {
        if (sdkInfo.clientId.isEmpty()) {
            return ErrorCodeCore.CoreInvalidClientId.code
        }

        if(sdkInfo.hostUrls.isEmpty()){
            return ErrorCodeCore.CoreSdkError.code
        }

        return ResultCode.Success.ordinal
    }

    /**
     * Shared preferences need a Context; without one nothing is stored and CoreSdkError is
     * returned.
     */
    private fun setHostUrls(hostUrls: String): Result {
        if (CoreManager.instance.context == null) {
            return Result(ErrorCodeCore.CoreSdkError.code, dc.Ɍ_ǌȓ(-300106648))
        }

        val sharedPreferences = CoreManager.instance.context!!.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE)
        val AUTH_URL = dc.Ɍ_ǌȓ(-301425520)
        val ACCOUNT_URL = dc.`ȍɎˏ̏`(-1669499987)
        val PAYMENT_URL = dc._Ɣɓɏ(-1254854646)
        val PUSH_URL = dc.Ɏɒƌɍ(1588434836)
        val GAMES_URL = dc.ʒˍɒȎ(-569071193)

        // 빈 값 전달시 host url 정보 초기화
        if (hostUrls.isEmpty()) {
            sharedPreferences.edit().remove(AUTH_URL).apply()
            sharedPreferences.edit().remove(ACCOUNT_URL).apply()
            sharedPreferences.edit().remove(PAYMENT_URL).apply()
            sharedPreferences.edit().remove(PUSH_URL).apply()
            sharedPreferences.edit().remove(GAMES_URL).apply()
            sdkInfo.hostUrls = ""
            return Result(ErrorCodeCore.CoreNetworkError.code, dc._Ɣɓɏ(-1256173110))
        }

        // All five URLs are checked before any is written, so a reply missing one leaves the
        // stored values and sdkInfo.hostUrls untouched. optString yields an empty string for a
        // missing key, which is rejected the same way as a blank value.
        try {
            val jsonObject = JSONObject(hostUrls)

            val authUrl = jsonObject.optString(AUTH_URL, "")
            if (authUrl.isEmpty()) {
                return Result(ErrorCodeCore.CoreInvalidResponseError.code, "server response(authUrl) is empty")
            }

            val accountUrl = jsonObject.optString(ACCOUNT_URL, "")
            if (accountUrl.isEmpty()) {
                return Result(ErrorCodeCore.CoreInvalidResponseError.code, "server response(accountUrl) is empty")
            }

            val paymentUrl = jsonObject.optString(PAYMENT_URL, "")
            if (paymentUrl.isEmpty()) {
                return Result(ErrorCodeCore.CoreInvalidResponseError.code, "server response(paymentUrl) is empty")
            }

            val pushUrl = jsonObject.optString(PUSH_URL, "")
            if (pushUrl.isEmpty()) {
                return Result(ErrorCodeCore.CoreInvalidResponseError.code, "server response(pushUrl) is empty")
            }

            val gamesUrl = jsonObject.optString(GAMES_URL, "")
            if (gamesUrl.isEmpty()) {
                return Result(ErrorCodeCore.CoreInvalidResponseError.code, "server response(gamesUrl) is empty")
            }

            // These writes happen only after every check has passed. sdkInfo.hostUrls then holds
            // the whole JSON text, whose emptiness isValid tests.
            sharedPreferences.edit().putString(AUTH_URL, authUrl).apply()
            sharedPreferences.edit().putString(ACCOUNT_URL, accountUrl).apply()
            sharedPreferences.edit().putString(PAYMENT_URL, paymentUrl).apply()
            sharedPreferences.edit().putString(PUSH_URL, pushUrl).apply()
            sharedPreferences.edit().putString(GAMES_URL, gamesUrl).apply()
            sdkInfo.hostUrls = hostUrls

            return Result(ResultCode.Success.code, sdkInfo.hostUrls)
        } catch (e: Exception) {
            // Covers a hostUrls string that is not valid JSON.
            return Result(e.toExceptionCoreError().code, "${dc.Ɍ_ǌȓ(-300106368)}$e")
        }
    }

    /**
     * Reads the server's error object. errorCode and errorType are required, so a missing one
     * throws JSONException to the caller's catch, while errorDescription defaults to empty.
     */
    @Throws(JSONException::class)
    private fun getErrorDto(responseData: String): ErrorDto {
        val jsonObject = JSONObject(responseData)
        val errorObj = jsonObject.optJSONObject("error")
        if (errorObj != null) {
            val errorCode = errorObj.getInt(dc.Ɏɒƌɍ(1588658100))
            val errorType = errorObj.getString(dc._Ɣɓɏ(-1254243790))
            val errorDescription = errorObj.optString(dc.ʒˍɒȎ(-568467417), "")
            return ErrorDto(errorCode, errorType, errorDescription)
        }
        return ErrorDto()
    }

    /**
     * The defaults cover a reply with no error object: CoreUnknown's code and empty texts.
     */
    data class ErrorDto(
        val errorCode: Int = ErrorCodeCore.CoreUnknown.code,
        val errorType: String = "",
        val errorDescription: String = ""
    ) {
        override fun toString(): String {
            return dc.ʒˍɒȎ(-568517761) + errorCode + dc.ʒˍɒȎ(-568523561) + errorType + dc.`ˑȑ̑Ǝ`(1841949558) + errorDescription + ")"
        }
    }
}
