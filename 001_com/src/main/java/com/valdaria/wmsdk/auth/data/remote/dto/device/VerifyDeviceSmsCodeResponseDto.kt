/*
 * Holds the result of checking an SMS code: whether it passed, the cert id, the attempt limit, the
 * attempts made so far and an end_date value.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName
import com.lanririo.dc

internal data class VerifyDeviceSmsCodeResponseDto(
    @SerializedName("is_cert")
    val isCert: Boolean,
    @SerializedName("cert_id")
    val certId: Long = -1,
    @SerializedName("sms_cert_limit")
    val smsCertLimit: Int = -1,
    @SerializedName("try_count")
    val tryCount: Int = -1,
    @SerializedName("end_date")
    val endDate: Long = -1
){
    override fun toString(): String {
        // toString prints isCert, certId, smsCertLimit, tryCount and endDate in declaration order,
        // then a closing parenthesis.
        return dc.`ˑȑ̑Ǝ`(1841952262) + isCert + dc.`ȍɎˏ̏`(-1670109155) + certId +
                dc.`_Ɣɓɏ`(-1254288878) + smsCertLimit +
                dc.`_Ɣɓɏ`(-1254282598) + tryCount + dc.`Ɍ_ǌȓ`(-301858848) + endDate + ")"
    }
}
