package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName

/**
 * 기기 등록/추가 응답 DTO
 */
internal data class AddDeviceRegistrationResponseDto(
    @SerializedName("status") val status: String,
    @SerializedName("mid_name") val midName: String = "",
    @SerializedName("reg_date") val regDate: Long = 0,
    @SerializedName("reg_device_count") val regDeviceCount: Int = -1,
    @SerializedName("device_limit") val deviceLimit: Int = -1,
    @SerializedName("sms_cert_limit") val smsCertLimit: Int = -1,
    @SerializedName("end_date") val endDate: Long = -1,
)
