package com.valdaria.wmsdk.auth.data.model.device

import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationTypeDto
import com.lanririo.dc

/**
 * 기기 추가 인증 요청 결과 (internal)
 */
internal sealed class AddDeviceRegistrationResult {
    /**
     * 성공 결과
     *
     * @property status 기기 추가 상태
     * @property regDate 등록 일시 (타임스탬프)
     * @property regDeviceCount 현재 등록된 기기 수
     * @property deviceLimit 등록 가능한 기기 최대 수
     * @property smsCertLimit 보안 인증 사용 최대 횟수
     * @property endDate 인증 종료 일시 (타임스탬프)
     */
    data class Success(
        val status: AddDeviceRegistrationTypeDto,
        val midName: String = "",
        val regDate: Long = -1,
        val regDeviceCount: Int = -1,
        val deviceLimit: Int = -1,
        val smsCertLimit: Int = -1,
        val endDate: Long = -1
    ) : AddDeviceRegistrationResult() {
        /**
         * A default of -1 marks a count, limit or timestamp left unset by the caller, and midName
         * defaults to empty. These print as-is, in declaration order.
         */
        override fun toString(): String {
            return dc.`ɒˎ͎͒`(1265035894) + status + dc.`ˏ͔͑Ɏ`(106970695) + midName + dc.`ɒɏ̎ʌ`(1515275419) + regDate + dc.`ɒɏ̎ʌ`(1515275323) + regDeviceCount + dc.`ǒɎɍɔ`(-2033377052) + deviceLimit + dc.`ˏ͔͑Ɏ`(106971055) + smsCertLimit + dc.`ɒˎ͎͒`(1265037214) + endDate + ")"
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
    ) : AddDeviceRegistrationResult() {
        /**
         * Lists errorCode, then message, and ends with ")". The same keys build every device
         * Failure result here.
         */
        override fun toString(): String {
            return dc.`ˏ͔͑Ɏ`(106970327) + errorCode + dc.`_̍_̓_`(-740936215) + message + ")"
        }
    }
}
