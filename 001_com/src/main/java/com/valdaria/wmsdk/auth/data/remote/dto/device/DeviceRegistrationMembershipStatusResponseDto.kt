/*
 * Membership status reply with status text, a certificate URL and an end date.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName

/**
 * With no defaults, Gson leaves absent keys null or 0.
 */
internal data class DeviceRegistrationMembershipStatusResponseDto(
    @SerializedName("status") val status: String,
    @SerializedName("cert_url") val certUrl: String,
    @SerializedName("end_date") val endDate: Long,
)
