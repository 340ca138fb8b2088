/*
 * Drives the delete-confirmation dialog: on construction it shows the device name in the view, and
 * on confirm it asks the repository to delete the registration by id. A successful delete emits
 * DeleteCompleted along with whether the removed device is this one, found by comparing mid with
 * the current device's uuid. A failure emits a common error dialog event with the returned code
 * and message. onDone runs after either outcome, so the view can stop its loading animation.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import android.view.View
import com.valdaria.wmsdk.auth.data.model.device.DeleteDeviceRegistrationResult
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.flow.DeleteDeviceEvent
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent
import com.valdaria.wmsdk.core.base.CoreManager

class DeleteConfirmPresenter internal constructor(
    view: DeleteConfirmView,
    private val id: Long,
    private val mid: String,
    private val midName: String,
    private val repository: DeviceRegistrationRepository,
    private val onNextEvent: (Any) -> Unit
) {
    init {
        view.binding.deviceInfoRegisteredName.visibility = View.VISIBLE
        view.binding.deviceInfoRegisteredName.text = midName
    }

    fun onCancelClicked() {
        onNextEvent(DeleteDeviceEvent.Complete)
    }

    fun onConfirmClicked(onDone: () -> Unit) {
        repository.deleteDeviceRegistration(id) { result ->
            when (result) {
                is DeleteDeviceRegistrationResult.Success -> {
                    // If deviceInfo is null the comparison is false, so the deletion is treated as
                    // the deletion of another device.
                    val isCurrentDevice = CoreManager.getInstance().deviceInfo?.uuid == mid
                    onNextEvent(DeleteDeviceEvent.DeleteCompleted(midName, isCurrentDevice))
                }

                is DeleteDeviceRegistrationResult.Failure -> {
                    onNextEvent(
                        ErrorEvent.ShowCommonErrorDialog(
                            result.errorCode,
                            result.message
                        )
                    )
                }
            }
            // Runs after the event is emitted in both branches, so the caller's cleanup always
            // follows the flow event.
            onDone()
        }
    }
}
