/*
 * Wraps each response: an integer status, an optional typed result, and an error block.
 */
package com.valdaria.wmsdk.auth.data.remote.dto

import com.google.gson.annotations.SerializedName as JsonKey

data class BaseResponseDto<out T>(
    @JsonKey("status") val status: Int = 0,
    @JsonKey("result") val result: T? = null,
    @JsonKey("error") val error: ErrorDto = ErrorDto()
)
