/*
 * Backs the dialog shown after a device is deleted. It writes the deleted device's name into the
 * view at construction and turns the two buttons into flow events: cancel sends Complete, while
 * confirm branches on isMyMid between CurrentDeviceDeleted and ShowDeviceList.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import com.valdaria.wmsdk.auth.view.device.flow.DeleteDeviceEvent

class DeleteCompletedPresenter(
    view: DeleteCompletedView,
    deviceName: String,
    private val isMyMid: Boolean,
    private val onNextEvent: (Any) -> Unit
) {
    init {
        view.binding.deviceDeleteSuccessRegisteredName.text = deviceName
    }

    fun onCancelClicked() {
        onNextEvent(DeleteDeviceEvent.Complete)
    }

    fun onConfirmClicked() {
        if (isMyMid) {
            onNextEvent(DeleteDeviceEvent.CurrentDeviceDeleted)
        } else {
            onNextEvent(DeleteDeviceEvent.ShowDeviceList)
        }
    }
}
