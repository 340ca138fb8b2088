/*
 * Deserializes one device record: its id, mid, name and registration time.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName

/**
 * Absent keys read as -1 or an empty string.
 */
internal data class DeviceInfo(
    @SerializedName("id") val id: Long = -1,
    @SerializedName("mid_name") val midName: String = "",
    @SerializedName("mid") val mid: String = "",
    @SerializedName("reg_date") val regDate: Long = -1,
)
