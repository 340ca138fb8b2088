/*
 * Holds the status string and my-page URL from a device-registration status response, and prints
 * both in toString for logging.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName
import com.lanririo.dc

internal data class DeviceRegistrationStatusResponseDto(
    @SerializedName("status")
    val status: String,
    @SerializedName("mypage_url")
    val mypageUrl: String = ""
) {
    override fun toString(): String {
        return dc.`Ɍ_ǌȓ`(-301914200) + status + dc.`Ɏɒƌɍ`(1588593268) + mypageUrl + ")"
    }
}
