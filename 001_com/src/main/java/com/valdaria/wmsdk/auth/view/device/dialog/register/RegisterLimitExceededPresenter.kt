/*
 * Turns clicks on the device-limit screen into flow events sent through onNextEvent. Its view
 * calls setView from bind to show the stored limit. Cancel ends the initial registration flow, and
 * the main button opens the delete-device list.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.register

import com.valdaria.wmsdk.auth.view.device.flow.DeleteDeviceEvent
import com.valdaria.wmsdk.auth.view.device.flow.InitialDeviceRegisterEvent

internal class RegisterLimitExceededPresenter(
    private val view: RegisterLimitExceededView,
    private val deviceLimit: Int,
    private val onNextEvent: (Any) -> Unit
) {
    fun setView() {
        view.setDeviceInfo(deviceLimit)
    }

    fun onCancelClicked() {
        onNextEvent.invoke(InitialDeviceRegisterEvent.Complete)
    }

    fun onMyPageClicked() {
        onNextEvent.invoke(InitialDeviceRegisterEvent.RedirectToMyPage)
    }

    fun onShowDeviceInfoClicked() {
        onNextEvent.invoke(DeleteDeviceEvent.ShowDeviceList)
    }
}
