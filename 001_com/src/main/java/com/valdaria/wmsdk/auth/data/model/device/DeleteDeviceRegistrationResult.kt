package com.valdaria.wmsdk.auth.data.model.device

import com.lanririo.dc

/**
 * 기기 삭제 요청 결과 (internal)
 */
internal sealed class DeleteDeviceRegistrationResult {
    /**
     * 성공 결과
     *
     * @property regCount 현재 등록된 기기 수
     * @property maxLimit 등록 가능한 기기 최대 수
     * @property devices 등록된 기기 목록
     */
    data class Success(
        val regCount: Int = -1,
        val maxLimit: Int = -1,
        val devices: List<RemainDeviceInfo> = emptyList()
    ) : DeleteDeviceRegistrationResult() {
        override fun toString(): String {
            // devices defaults to an empty list, so it prints as [] when none are given; regCount
            // and maxLimit default to -1.
            return dc.`ɒɏ̎ʌ`(1515275235) + regCount + dc.`ǒɎɍɔ`(-2033375700) + maxLimit + dc.`_̍_̓_`(-740985623) + devices + ")"
        }
    }

    /**
     * 실패 결과
     *
     * @property errorCode 에러 코드
     * @property message 에러 메시지
     */
    data class Failure(
        val errorCode: Int,
        val message: String
    ) : DeleteDeviceRegistrationResult() {
        override fun toString(): String {
            // Lists errorCode, then message, matching the other device Failure results.
            return dc.`ˏ͔͑Ɏ`(106970327) + errorCode + dc.`_̍_̓_`(-740936215) + message + ")"
        }
    }
}
