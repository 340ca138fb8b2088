package com.valdaria.wmsdk.auth.data.model.device

/**
 * 기기 등록 목록 조회 결과.
 *  - [Success]: 기기 목록 조회 성공.
 *  - [Failure]: 조회 실패. 오류 코드 및 오류 메시지 포함.
 */
internal sealed class GetDeviceRegistrationListResult {

    /**
     * Counts default to -1, not 0; devices default to an empty list rather than null.
     */
    data class Success(
        val regCount: Int = -1,
        val maxLimit: Int = -1,
        val devices: List<DeviceInfo> = emptyList()
    ) : GetDeviceRegistrationListResult()

    data class Failure(
        val errorCode: Int,
        val message: String,
    ) : GetDeviceRegistrationListResult()
}
