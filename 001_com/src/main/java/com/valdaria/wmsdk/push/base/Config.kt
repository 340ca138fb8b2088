/*
 * Maps push failures to WMSDKPush.ErrorCodePush values from three sources: a caught exception, an
 * HTTP status code, or a core network error code. sendDebugLog forwards a response to
 * CoreManager's debug log only after the SDK is initialized, and drops it otherwise.
 */
package com.valdaria.wmsdk.push.base

import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.DebugLogInfo
import com.lanririo.dc

import java.net.SocketTimeoutException

import org.json.JSONException

fun sendDebugLog(tag: String, response: JsonElement) {
    if (CoreManager.instance.isInitSdk) {
        CoreManager.instance.sendDebugLog(
            DebugLogInfo(WMSDKCore.LogLevel.DEBUG, tag, dc.`ʍȍ͏͔`(-177769575),
                detail = response.toString()
            )
        )
    }
}

/**
 * Timeouts map to PushTimeOutError. org.json and Gson parse or IO exceptions map to
 * PushJSONParsingError. Any other exception maps to PushSdkError.
 */
fun Exception.toExceptionPushError(): WMSDKPush.ErrorCodePush {
    fun getErrorCode(): WMSDKPush.ErrorCodePush {
        return when (this) {
            is SocketTimeoutException -> WMSDKPush.ErrorCodePush.PushTimeOutError
            is JSONException, is JsonSyntaxException , is JsonIOException -> WMSDKPush.ErrorCodePush.PushJSONParsingError
            else -> WMSDKPush.ErrorCodePush.PushSdkError
        }
    }

    return getErrorCode()
}

/**
 * 403 is tested before the 4xx range, so it gives PushAccessDeniedError (3403). Other codes map as
 * follows: 404 gives PushHttpClientError (3400), 503 gives PushHttpServerError (3500), and 200 or
 * 302 give PushHttpStatusError (3006).
 */
fun Int.getHttpStatusCode(): WMSDKPush.ErrorCodePush {
    return when (this) {
        403 -> WMSDKPush.ErrorCodePush.PushAccessDeniedError
        in 400..499 -> WMSDKPush.ErrorCodePush.PushHttpClientError
        in 500..599 ->WMSDKPush.ErrorCodePush.PushHttpServerError
        else -> WMSDKPush.ErrorCodePush.PushHttpStatusError
    }
}

/**
 * Secure-connection errors and every network code not listed fall back to PushSdkError.
 */
fun WMSDKCore.ErrorCodeNetwork.getPushErrorCode(): WMSDKPush.ErrorCodePush {
    return when (this) {
        WMSDKCore.ErrorCodeNetwork.NetworkHttpStatusError -> WMSDKPush.ErrorCodePush.PushHttpStatusError
        WMSDKCore.ErrorCodeNetwork.NetworkSecureConnectionError -> WMSDKPush.ErrorCodePush.PushSdkError
        WMSDKCore.ErrorCodeNetwork.NetworkTimeoutError-> WMSDKPush.ErrorCodePush.PushTimeOutError
        else -> WMSDKPush.ErrorCodePush.PushSdkError
    }
}
