package com.valdaria.wmsdk.auth.data.remote.dto.device

import com.google.gson.annotations.SerializedName
import com.lanririo.dc

/**
 * All properties have defaults, so Gson keeps empty strings or -1 for absent keys.
 */
internal data class RenameDeviceInfo(
    @SerializedName("mid_name")
    val midName: String = "",
    @SerializedName("mid")
    val mid: String = "",
    @SerializedName("reg_date")
    val regDate: Long = -1
){
    override fun toString(): String {
        return dc.`ʒˍɒȎ`(-568462913) + midName + dc.`ʒˍɒȎ`(-568461633) + mid +
                dc.`_͎̒__`(2097056635) + regDate + ")"
    }
}
