/*
 * Events for the device list, delete and rename flow, where ConfirmDelete carries the id, mid and
 * name of the device chosen for deletion.
 */
package com.valdaria.wmsdk.auth.view.device.flow

sealed interface DeleteDeviceEvent : DeviceRegistrationFlowEvent {
    data class ConfirmDelete(val id: Long, val mid: String, val deviceName: String) : DeleteDeviceEvent
    /**
     * isMyMid flags whether the removed device's mid is the current one.
     */
    data class DeleteCompleted(val deviceName: String, val isMyMid: Boolean) : DeleteDeviceEvent
    object CurrentDeviceDeleted : DeleteDeviceEvent
    data class ShowRenameDevice(val deviceId: Long, val deviceName: String) : DeleteDeviceEvent
    object ShowDeviceList : DeleteDeviceEvent
    object Complete : DeleteDeviceEvent

    object RedirectToMyPage : DeleteDeviceEvent

    // 마지막 디바이스 삭제 차단 안내
    object LastDeviceDeleteBlocked : DeleteDeviceEvent
}
