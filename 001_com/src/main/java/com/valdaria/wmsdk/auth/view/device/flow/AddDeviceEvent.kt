/*
 * Events for the add-device flow, each carrying only the data its next step needs; deviceName is
 * passed into ShowPhoneNumInput and again, with phoneNum and certId, into
 * ShowSmsVerificationCodeInput.
 */
package com.valdaria.wmsdk.auth.view.device.flow

sealed interface AddDeviceEvent : DeviceRegistrationFlowEvent {
    object ShowRegisterNotice : AddDeviceEvent
    object ShowDeviceNameInput : AddDeviceEvent
    data class ShowPhoneNumInput(val deviceName: String) : AddDeviceEvent
    data class ShowSmsVerificationCodeInput(val phoneNum: String, val deviceName: String, val certId: Long) : AddDeviceEvent
    data class DeviceRegisterSuccess(val deviceName: String, val regDate: Long) : AddDeviceEvent
    // 본인인증 횟수 제한 초과
    data class ShowVerificationAttemptExceeded(val remainTimeSeconds: Long, val smsCertLimit: Int) : AddDeviceEvent
    // 디바이스 등록 한도 초과
    data class DeviceRegisterLimitExceeded(val deviceLimit: Int) : AddDeviceEvent
    /**
     * Distinct from ErrorEvent.Complete, which also implements AddDeviceEvent, so an exhaustive
     * when over AddDeviceEvent must handle both.
     */
    object Complete : AddDeviceEvent
}
