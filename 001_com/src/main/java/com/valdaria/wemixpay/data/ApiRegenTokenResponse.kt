/*
 * Gson model of the token regeneration reply, where SerializedName maps each capitalized JSON key
 * onto a Kotlin field.
 */
package com.valdaria.wemixpay.data

import com.google.gson.annotations.SerializedName

data class ApiRegenTokenResponse(
    @SerializedName("Result") val result: Int,
    @SerializedName("ResultString") val resultString: String,
    @SerializedName("Desc") val desc: String,
    @SerializedName("RequestId") val requestId: String,
    @SerializedName("Data") val data: ApiTokenData
)
