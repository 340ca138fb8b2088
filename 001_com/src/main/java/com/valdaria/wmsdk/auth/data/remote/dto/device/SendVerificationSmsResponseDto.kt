/*
 * Wraps the cert_id returned after a verification SMS is sent; -1 stays when the key is absent.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName
import com.lanririo.dc

internal data class SendVerificationSmsResponseDto(
    @SerializedName("cert_id")
    val certId: Long = -1
) {
    override fun toString(): String {
        return dc.`ʍȍ͏͔`(-176525751) + certId + ")"
    }
}
