/*
 * Carries one device's mid_name, mid and reg_date from JSON, with defaults kept for absent keys
 * because every property has one.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName
import com.lanririo.dc

internal data class RemainDeviceInfo(
    @SerializedName("mid_name")
    val midName: String = "",
    @SerializedName("mid")
    val mid: String = "",
    @SerializedName("reg_date")
    val regDate: Long = -1
){
    override fun toString(): String {
        // toString prints midName, mid and regDate in declaration order, then a closing
        // parenthesis.
        return dc.`ˑȑ̑Ǝ`(1841897350) + midName + dc.`ʒˍɒȎ`(-568461633) + mid +
                dc.`_͎̒__`(2097056635) + regDate + ")"
    }
}
