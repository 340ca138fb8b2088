/*
 * Mutable holder for an OTP and a web view URL, both empty until assigned.
 */
package com.valdaria.wmsdk.auth.data.model

import com.lanririo.dc

data class OtpInfo(
    var otp: String = "",
    var webviewUrl: String = "",
) {
    override fun toString(): String {
        return "${dc.`_͎̒__`(2097069395)}$otp${dc.Ɏɒƌɍ(1588651804)}$webviewUrl)"
    }
} //OtpInfo
