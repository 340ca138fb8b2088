/*
 * Drives the rename dialog. The constructor prefills the view's field, its length counter and the
 * button's enabled state from the current name, and each user action becomes an event passed to
 * onNextEvent. Confirming sends the new name to the repository, and the result becomes either a
 * return to the device list or a common error dialog.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import com.valdaria.wmsdk.auth.data.model.device.RenameDeviceRegistrationResult
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.flow.DeleteDeviceEvent
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent

class DeviceRenamePresenter internal constructor(
    view: DeviceRenameView,
    private val deviceId: Long,
    name: String,
    private val repository: DeviceRegistrationRepository,
    private val onNextEvent: (Any) -> Unit,
) {

    init {
        view.binding.deviceRenameEdit.setText(name)
        view.binding.deviceRenameFieldCountLength.setText(name.length.toString())
        view.binding.deviceRenameBtn.isEnabled = name.isNotEmpty()
    }

    fun onBackClicked() {
        onNextEvent(DeleteDeviceEvent.ShowDeviceList)
    }

    fun onCancelClicked() {
        onNextEvent(DeleteDeviceEvent.Complete)
    }

    fun onConfirmClicked(name: String, onDone: () -> Unit) {
        repository.renameDeviceRegistration(
            deviceId,
            name,
        ) { result ->
            when (result) {
                is RenameDeviceRegistrationResult.Success -> {
                    onNextEvent(DeleteDeviceEvent.ShowDeviceList)
                }
                is RenameDeviceRegistrationResult.Failure -> {
                    onNextEvent(ErrorEvent.ShowCommonErrorDialog(result.errorCode, result.message))
                }
            }
            // Runs after either outcome so the view can stop its loader.
            onDone()
        }
    }
}
