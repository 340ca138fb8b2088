/*
 * Models a preparation step's outcome as a sealed choice, so a `when` must handle both cases:
 * Success carries a code with OTP info, and Failure carries a code with a string payload.
 */
package com.valdaria.wmsdk.auth.data.model

import com.lanririo.dc

/**
 * SDK 내부에서 사용하는 준비 단계 결과
 */
sealed class PrepareResult {
    data class Success(
        val code: Int,
        val otpInfo: OtpInfo
    ) : PrepareResult() {
        /**
         * Replaces the generated data-class text. It joins code, then otpInfo, each after a
         * looked-up label, and ends with a literal parenthesis.
         */
        override fun toString(): String = dc.`ɒˎ͎͒`(1265034342) + code + dc.`ˏ͔͑Ɏ`(106966415) + otpInfo + ")"
    }

    data class Failure(
        val code: Int,
        val data: String
    ) : PrepareResult() {
        override fun toString(): String = dc.`ɔɍǏʏ`(914097664) + code + dc.`ǒɎɍɔ`(-2033271988) + data + ")"
    }
}
