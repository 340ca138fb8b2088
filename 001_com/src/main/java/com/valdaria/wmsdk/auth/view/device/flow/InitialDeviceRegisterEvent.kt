/*
 * Defines the closed set of events that the initial device registration flow can emit, as a
 * subtype of DeviceRegistrationFlowEvent. Objects mark steps that carry no data, and data classes
 * carry the value a step needs. Because the interface is sealed, a when over it can be exhaustive.
 */
package com.valdaria.wmsdk.auth.view.device.flow

sealed interface InitialDeviceRegisterEvent : DeviceRegistrationFlowEvent {
    /**
     * Each object is a single shared instance, so these events compare by identity.
     */
    object ShowServiceIntro : InitialDeviceRegisterEvent
    object ShowAccountVerification : InitialDeviceRegisterEvent
    object ShowTelecomPassRequested : InitialDeviceRegisterEvent
    /**
     * Data classes compare by value, so two events holding the same certUrl are equal.
     */
    data class  ShowTelecomPassView(val certUrl: String) : InitialDeviceRegisterEvent
    data class  ShowDeviceNameInput(val certId: Long) : InitialDeviceRegisterEvent
    data class  ShowSecurityServiceExceeded(val remainTimeSeconds: Long) : InitialDeviceRegisterEvent
    data class  DeviceRegisterLimitExceeded(val deviceLimit: Int) : InitialDeviceRegisterEvent
    data class  DeviceRegisterSuccess(val deviceName: String, val regDate: Long) : InitialDeviceRegisterEvent
    object Complete : InitialDeviceRegisterEvent
    object RedirectToMyPage : InitialDeviceRegisterEvent
}
