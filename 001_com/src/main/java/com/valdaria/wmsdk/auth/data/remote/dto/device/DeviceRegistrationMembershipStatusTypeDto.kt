/*
 * Membership status codes, resolved from raw strings by exact name.
 */
package com.valdaria.wmsdk.auth.data.remote.dto.device

internal enum class DeviceRegistrationMembershipStatusTypeDto(description: String) {
    /** 서비스 가입 필요 */
    NEED_REG_SERVICE("서비스 가입 필요"),

    /** 재가입 제한 */
    DENY_REG_SERVICE("재가입 제한"),
    ;

    companion object {
        fun safeValueOf(name: String): DeviceRegistrationMembershipStatusTypeDto? {
            // Returns null for unrecognised names, where valueOf would throw.
            return entries.find { it.name == name }
        }
    }
}
