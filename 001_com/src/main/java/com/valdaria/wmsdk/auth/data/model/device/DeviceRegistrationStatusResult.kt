package com.valdaria.wmsdk.auth.data.model.device

import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationStatusTypeDto

/**
 * 기기 등록 상태 조회 결과.
 *  - [Success]: 기기 상태 조회 성공.
 *  - [Failure]: 조회 실패. 오류 코드 및 오류 메시지 포함.
 */
internal sealed class DeviceRegistrationStatusResult {

    /**
     * Only type is required; myPageUrl falls back to its default when the caller omits it.
     */
    data class Success(
        val type: DeviceRegistrationStatusTypeDto,
        val myPageUrl: String = "",
    ) : DeviceRegistrationStatusResult()

    data class Failure(
        val errorCode: Int,
        val message: String,
    ) : DeviceRegistrationStatusResult()
}
