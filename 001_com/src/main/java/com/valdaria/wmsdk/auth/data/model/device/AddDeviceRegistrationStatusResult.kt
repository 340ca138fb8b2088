package com.valdaria.wmsdk.auth.data.model.device

import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationStatusTypeDto
import com.lanririo.dc

/**
 * 기기 추가 인증 상태 조회 결과 (internal)
 */
internal sealed class AddDeviceRegistrationStatusResult {
    /**
     * 성공 결과
     *
     * @property status 기기 추가 상태
     * @property regDeviceCount 현재 등록된 기기 수
     * @property deviceLimit 등록 가능한 기기 최대 수
     * @property smsCertLimit 보안 인증 사용 최대 횟수
     * @property endDate 인증 종료 일시 (타임스탬프)
     */
    data class Success(
        val status: AddDeviceRegistrationStatusTypeDto,
        val regDeviceCount: Int = -1,
        val deviceLimit: Int = -1,
        val smsCertLimit: Int = -1,
        val endDate: Long = -1
    ) : AddDeviceRegistrationStatusResult() {
        /**
         * Same layout as the registration Success without midName and regDate. Unset counts,
         * limits and endDate print as -1.
         */
        override fun toString(): String {
            return dc.`ɒˎ͎͒`(1265035894) + status + dc.`ɒɏ̎ʌ`(1515275323) + regDeviceCount + dc.`ǒɎɍɔ`(-2033377052) + deviceLimit + dc.`ˏ͔͑Ɏ`(106971055) + smsCertLimit + dc.`ɒˎ͎͒`(1265037214) + endDate + ")"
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
    ) : AddDeviceRegistrationStatusResult() {
        override fun toString(): String {
            // Built from the same keys and order as the other device Failure results.
            return dc.`ˏ͔͑Ɏ`(106970327) + errorCode + dc.`_̍_̓_`(-740936215) + message + ")"
        }
    }
}
