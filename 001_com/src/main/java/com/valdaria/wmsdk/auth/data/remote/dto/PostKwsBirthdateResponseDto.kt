/*
 * Carries the response's birthday string, which stays null when that key is missing.
 */
package com.valdaria.wmsdk.auth.data.remote.dto

import com.google.gson.annotations.SerializedName as JsonKey

data class PostKwsBirthdateResponseDto(
   @JsonKey("birthday") val birthdate: String? = null,
)
