package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName
import com.lanririo.dc

/**
 * Every property has a default, so Kotlin emits a no-argument constructor and Gson keeps -1 or an
 * empty list for absent keys.
 */
internal data class GetDeviceRegistrationListResponseDto(
    @SerializedName("reg_count")
    val regCount: Int = -1,
    @SerializedName("max_limit")
    val maxLimit: Int = -1,
    @SerializedName("devices")
    val devices: List<DeviceInfo> = emptyList()
) {
    override fun toString(): String {
        return dc.`ȍɎˏ̏`(-1670068603) + regCount + dc.`Ɏɒƌɍ`(1588653028) + maxLimit +
                dc.`_Ɣɓɏ`(-1254282206) + devices + ")"
    }
}
