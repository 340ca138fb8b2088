package com.valdaria.wmsdk.auth.data.model.device

import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationMembershipStatusTypeDto

/**
 * 기기 등록 정회원 상태 조회 결과.
 *  - [Success]: 정회원 상태 조회 성공.
 *  - [Failure]: 조회 실패. 오류 코드 및 오류 메시지 포함.
 */
internal sealed class DeviceRegistrationMembershipStatusResult {

    /**
     * Only type is required; endDate defaults to 0, unlike the -1 date defaults in the device info
     * models.
     */
    data class Success(
        val type: DeviceRegistrationMembershipStatusTypeDto,
        val certUrl: String = "",
        val endDate: Long = 0L,
    ) : DeviceRegistrationMembershipStatusResult()

    data class Failure(
        val errorCode: Int,
        val message: String,
    ) : DeviceRegistrationMembershipStatusResult()
}
