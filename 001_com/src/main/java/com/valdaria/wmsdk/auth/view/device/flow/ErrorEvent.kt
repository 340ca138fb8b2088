/*
 * Error events shared by the initial, add and delete flows, each carrying an error code and
 * message.
 */
package com.valdaria.wmsdk.auth.view.device.flow

sealed interface ErrorEvent : InitialDeviceRegisterEvent, AddDeviceEvent, DeleteDeviceEvent {
    data class ShowCommonErrorDialog(val errorCode: Int, val message: String) : ErrorEvent
    data class Complete(val errorCode: Int, val message: String) : ErrorEvent
}
