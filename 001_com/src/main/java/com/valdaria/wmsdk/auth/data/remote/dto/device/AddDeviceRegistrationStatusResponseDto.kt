package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName

/**
 * 기기추가 상태 조회 응답 DTO
 */
internal data class AddDeviceRegistrationStatusResponseDto(
    @SerializedName("status") val status: String,
    @SerializedName("reg_device_count") val regDeviceCount: Int = -1,
    @SerializedName("device_limit") val deviceLimit: Int = -1,
    @SerializedName("sms_cert_limit") val smsCertLimit: Int = -1,
    @SerializedName("end_date") val endDate: Long = -1,
)
