/*
 * Holds the kws consent status and its URL from the server response.
 */
package com.valdaria.wmsdk.auth.data.remote.dto

import com.google.gson.annotations.SerializedName as JsonKey

data class GetKwsRequiredResponseDto(
   @JsonKey("kws_consent_status") val kwsConsentStatus: String,
   @JsonKey("url") val kwsUrl: String,
)
