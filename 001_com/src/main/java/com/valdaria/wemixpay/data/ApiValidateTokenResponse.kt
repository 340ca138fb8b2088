package com.valdaria.wemixpay.data

import H2.c_2 as SerializedName

/**
 * Same envelope as ApiRegenTokenResponse, but with no Data payload.
 */
data class ApiValidateTokenResponse(
    @SerializedName("Result") val result: Int,
    @SerializedName("ResultString") val resultString: String,
    @SerializedName("Desc") val desc: String,
    @SerializedName("RequestId") val requestId: String
)
