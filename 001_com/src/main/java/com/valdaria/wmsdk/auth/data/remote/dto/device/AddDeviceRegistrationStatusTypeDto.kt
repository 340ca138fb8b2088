/*
 * Lists the add-device status codes and maps raw status strings onto them.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

/**
 * 기기추가 상태 타입 DTO
 */
internal enum class AddDeviceRegistrationStatusTypeDto(description: String) {
    NEED_ADD_DEVICE("등록 가능"),
    EXCEED_REG_DEVICE("등록 기기 초과"),
    EXCEED_CERT_COUNT("인증 실패 횟수 초과");

    companion object {
        fun safeValueOf(name: String): AddDeviceRegistrationStatusTypeDto? {
            // Exact, case-sensitive name match, so unknown strings return null instead of
            // throwing.
            return entries.find { it.name == name }
        }
    }
}
