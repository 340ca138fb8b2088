/*
 * Models the response after a device rename: the count, the limit and the RenameDeviceInfo list.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName
import com.lanririo.dc

/**
 * Each property has a default, so Gson leaves -1 or an empty list when a key is missing.
 */
internal data class RenameDeviceRegistrationResponseDto(
    @SerializedName("reg_count")
    val regCount: Int = -1,
    @SerializedName("max_limit")
    val maxLimit: Int = -1,
    @SerializedName("devices")
    val devices: List<RenameDeviceInfo> = emptyList()
){
    override fun toString(): String {
        // Prints regCount, maxLimit, then devices through List.toString.
        return dc.`ˑȑ̑Ǝ`(1841950942) + regCount + dc.`Ɏɒƌɍ`(1588653028) + maxLimit +
                dc.`_Ɣɓɏ`(-1254282206) + devices + ")"
    }
}
