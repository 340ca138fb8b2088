/*
 * Delete-device response with the registration count, the limit and the remaining devices.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so missing keys read as -1 or an empty list.
 */
internal data class DeleteDeviceRegistrationResponseDto(
    @SerializedName("reg_count") val regCount: Int = -1,
    @SerializedName("max_limit") val maxLimit: Int = -1,
    @SerializedName("devices") val devices: List<RemainDeviceInfo> = emptyList(),
)
