package com.valdaria.wmsdk.auth.data.remote.dto.device

/**
 * 기기 추가 타입 DTO
 */
internal enum class AddDeviceRegistrationTypeDto(description: String) {
    /** 기기 추가 완료 */
    COMPLETE_ADD("기기 추가 완료"),

    /** 등록 기기 초과 */
    EXCEED_REG_DEVICE("등록 기기 초과"),

    /** 인증 실패 횟수 초과 */
    EXCEED_CERT_COUNT("인증 실패 횟수 초과"),
    ;

    companion object {
        /**
         * Status strings match only exact constant names; anything else yields null, never an
         * exception.
         */
        fun safeValueOf(name: String): AddDeviceRegistrationTypeDto? {
            return entries.find { it.name == name }
        }
    }
}
