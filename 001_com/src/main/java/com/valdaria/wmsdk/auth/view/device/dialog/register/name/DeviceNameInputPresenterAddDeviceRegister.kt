/*
 * Presenter for the name step when another device is added. It stores the name the view hands it.
 * On confirm it emits a phone-number-input event carrying that name and calls onDone at once.
 * Cancel emits Complete.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.register.name

import com.valdaria.wmsdk.auth.view.device.flow.AddDeviceEvent

internal class DeviceNameInputPresenterAddDeviceRegister(
    private val view: DeviceNameInputView,
    private val onNextEvent: (Any) -> Unit
) : DeviceNameInputPresenter {
    private var deviceName: String = ""

    override fun onCancelClicked() {
        onNextEvent(AddDeviceEvent.Complete)
    }

    override fun onConfirmClicked(onDone: () -> Unit) {
        onNextEvent(AddDeviceEvent.ShowPhoneNumInput(deviceName))
        onDone()
    }

    override fun setDeviceName(deviceName: String) {
        this.deviceName = deviceName
    }
}
