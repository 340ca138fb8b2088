/*
 * Gson model of the token validation reply: result code, text, description and request id, with no
 * data payload.
 */
package com.valdaria.wemixpay.data

import com.google.gson.annotations.SerializedName

data class ApiValidateTokenResponse(
    @SerializedName("Result") val result: Int,
    @SerializedName("ResultString") val resultString: String,
    @SerializedName("Desc") val desc: String,
    @SerializedName("RequestId") val requestId: String
)
