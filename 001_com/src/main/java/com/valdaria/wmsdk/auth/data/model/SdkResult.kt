package com.valdaria.wmsdk.auth.data.model

import com.lanririo.dc
import org.json.JSONObject

/**
 * SDK에서 반환되는 인증 결과
 *
 * @property code 결과 코드
 * @property data 인증 관련 데이터
 */
data class SdkResult(
        val code: Int,
        val data: String = ""
) {
    /**
     * JSON 형식의 문자열로 변환
     */
    fun toJson(): String {
        // Both keys are always written, so an empty data still appears as an empty string value.
        return JSONObject().apply {
            put(dc.`ˏ͔͑Ɏ`(107956455), code)
            put(dc.`ʒ_͏ƌ`(-804552859), data)
        }.toString()
    }

    override fun toString(): String {
        // Prints code, then data, and ends with ")"; an empty data leaves nothing between the
        // pieces.
        return dc.`ɔɍǏʏ`(914103008) + code + dc.`ǒɎɍɔ`(-2033271988) + data + ")"
    }
}
