package com.valdaria.wmsdk.auth.data.remote.dto.device

internal enum class DeviceRegistrationStatusTypeDto(description: String) {
    NEED_REG_SERVICE("서비스 가입 필요"),
    NEED_ADD_DEVICE("기기 추가 필요"),
    ALREADY_REG("등록된 기기");

    companion object {
        /**
         * Compares against exact, case-sensitive constant names and returns null for unknown
         * input, where valueOf would throw.
         */
        fun safeValueOf(value: String): DeviceRegistrationStatusTypeDto? {
            return values().find {
                it.name == value
            }
        }
    }
}
