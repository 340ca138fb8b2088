/*
 * Error block of a response, read from the errorCode, errorType and errorDescription keys.
 */
package com.valdaria.wmsdk.auth.data.remote.dto

import com.google.gson.annotations.SerializedName as JsonKey
import com.valdaria.wmsdk.auth.base.WMSDKAuth

/**
 * When built without arguments, it reports the InvalidResponseData code.
 */
data class ErrorDto(
    @JsonKey("errorCode") val errorCode: Int = WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code,
    @JsonKey("errorType") val errorType: String = "",
    @JsonKey("errorDescription") val errorDescription: String = ""
)
