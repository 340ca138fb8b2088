/*
 * Maps network failures, HTTP statuses and thrown exceptions onto WMSDKAuth.ErrorCodeAuth values,
 * and sends debug logs through CoreManager. For a failed request, getAuthSdkError first maps the
 * network error code. Only when that gives AuthHttpError does it replace the code with one chosen
 * from the HTTP status, then it wraps the code with the error's text. The extension and plain
 * forms further down each forward to these bodies, so mapping changes belong in the bodies.
 */
package com.valdaria.wmsdk.auth.base

import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.DebugLogInfo
import com.valdaria.wmsdk.core.network.NetworkManager
import com.lanririo.dc
import java.net.SocketTimeoutException
import org.json.JSONException

/**
 * Secure-connection errors and every code not listed fall back to AuthSdkError; only the
 * HTTP-status case yields AuthHttpError, which getAuthSdkError then refines.
 */
fun getAuthErrorCode(coreErrorCode: WMSDKCore.ErrorCodeNetwork): WMSDKAuth.ErrorCodeAuth {
    when (coreErrorCode) {
        WMSDKCore.ErrorCodeNetwork.NetworkHttpStatusError -> {
            return WMSDKAuth.ErrorCodeAuth.AuthHttpError
        }

        WMSDKCore.ErrorCodeNetwork.NetworkSecureConnectionError -> {
            return WMSDKAuth.ErrorCodeAuth.AuthSdkError
        }

        WMSDKCore.ErrorCodeNetwork.NetworkTimeoutError -> {
            return WMSDKAuth.ErrorCodeAuth.TimeoutError
        }

        else -> return WMSDKAuth.ErrorCodeAuth.AuthSdkError
    }
}

fun getHttpStatusCode(statusCode: Int): WMSDKAuth.ErrorCodeAuth {
    return when (statusCode) {
        // 403 is checked before the 4xx range because when takes the first matching branch: 403
        // gives AuthAccessDeniedError, 404 gives AuthHttpClientError, and 302 or 0 give
        // UndefinedHttpStatusError.
        403 -> WMSDKAuth.ErrorCodeAuth.AuthAccessDeniedError

        in 400..499 -> WMSDKAuth.ErrorCodeAuth.AuthHttpClientError
        in 500..599 -> WMSDKAuth.ErrorCodeAuth.AuthHttpServerError
        else -> WMSDKAuth.ErrorCodeAuth.UndefinedHttpStatusError
    }
}

fun getAuthSdkError(e: NetworkManager.NetworkRequestResult.Error): AuthSdkError {
    var errorCode = getAuthErrorCode(e.errorCode)
    if (errorCode == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
        // Example: NetworkHttpStatusError with status 503 first becomes AuthHttpError and is then
        // replaced by AuthHttpServerError.
        errorCode = getHttpStatusCode(e.httpStatus)
    }

    // The message is the network error's own toString text.
    return AuthSdkError(errorCode, e.toString())
}

// The same three mappings in the call forms that callers also use: extension on the code, the
// status and the error, and toExceptionAuthError as a plain function.
@JvmName("getAuthErrorCodeOf")
fun WMSDKCore.ErrorCodeNetwork.getAuthErrorCode(): WMSDKAuth.ErrorCodeAuth = getAuthErrorCode(this)

@JvmName("getHttpStatusCodeOf")
fun Int.getHttpStatusCode(): WMSDKAuth.ErrorCodeAuth = getHttpStatusCode(this)

@JvmName("getAuthSdkErrorOf")
fun NetworkManager.NetworkRequestResult.Error.getAuthSdkError(): AuthSdkError = getAuthSdkError(this)

@JvmName("toExceptionAuthErrorOf")
fun toExceptionAuthError(e: Exception): WMSDKAuth.ErrorCodeAuth = e.toExceptionAuthError()

/**
 * Exception types are tested in order; anything that is not a socket timeout or one of the three
 * JSON parse exceptions becomes AuthSdkError.
 */
fun Exception.toExceptionAuthError(): WMSDKAuth.ErrorCodeAuth {
    return when (this) {
        is SocketTimeoutException -> {
            WMSDKAuth.ErrorCodeAuth.TimeoutError
        }

        is JSONException, is JsonSyntaxException, is JsonParseException -> {
            WMSDKAuth.ErrorCodeAuth.JSONParsingError
        }

        else -> {
            WMSDKAuth.ErrorCodeAuth.AuthSdkError
        }
    }
}

/**
 * Logs at DEBUG level under the caller's tag, with the JSON element serialized by toString as the
 * message.
 */
fun sendDebugLog(tag: String, element: JsonElement) {
    CoreManager.getInstance().sendDebugLog(DebugLogInfo(
        WMSDKCore.LogLevel.DEBUG,
        tag,
        dc.`ʍȍ͏͔`(-176508143),
        message = element.toString()
    ))
}


/**
 * Logs at ERROR level; the tag comes from a dc call rather than the caller, and both the short log
 * and its detail are sent.
 */
fun sendDebugLogForTotp(log: String, detailLog: String) {
    CoreManager.getInstance().sendDebugLog(DebugLogInfo(
        WMSDKCore.LogLevel.ERROR,
        dc.`ʍȍ͏͔`(-176508823),
        dc.`ʍȍ͏͔`(-176508143),
        message = log,
        detail = detailLog
    ))
}
