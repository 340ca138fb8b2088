/*
 * Carries a network error code and message, plus an optional HTTP status.
 */
package com.valdaria.wmsdk.core.base

data class CoreError(
    val sdkErrorCode: WMSDKCore.ErrorCodeNetwork,
    val sdkErrorMessage: String,
    val httpStatus: Int? = null
)
