/*
 * Presenter for the name step of first-device registration. The view stores the typed name with
 * setDeviceName. Confirm then sends that name and certId to the repository and turns the callback
 * result into flow events. Cancel ends the flow with Complete.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.register.name

import com.valdaria.wmsdk.auth.data.model.device.AddDeviceRegistrationResult
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationTypeDto
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent
import com.valdaria.wmsdk.auth.view.device.flow.InitialDeviceRegisterEvent

internal class DeviceNameInputPresenterFirstDeviceRegister(
    private val repository: DeviceRegistrationRepository,
    private val certId: Long,
    private val onNextEvent: (Any) -> Unit
) : DeviceNameInputPresenter {

    /**
     * Defaults to empty; the view always calls setDeviceName just before onConfirmClicked, so
     * confirm sends the latest text.
     */
    private var midName: String = ""

    override fun onCancelClicked() {
        onNextEvent(InitialDeviceRegisterEvent.Complete)
    }

    override fun onConfirmClicked(onDone: () -> Unit) {
        // The result arrives in this callback, so events and onDone fire when the repository
        // responds, not when confirm returns.
        repository.addDeviceFirstRegistration(midName, certId) { result ->

            when (result) {
                is AddDeviceRegistrationResult.Success -> {
                    // On success the emitted name and date come from the server result, not from
                    // the local midName.
                    if (result.status == AddDeviceRegistrationTypeDto.COMPLETE_ADD) {
                        onNextEvent(
                            InitialDeviceRegisterEvent.DeviceRegisterSuccess(
                                deviceName = result.midName,
                                regDate = result.regDate
                            )
                        )
                    } else if (result.status == AddDeviceRegistrationTypeDto.EXCEED_REG_DEVICE) {
                        // Reports the deviceLimit from the result. Any status other than these two
                        // emits no event but still reaches onDone.
                        onNextEvent(
                            InitialDeviceRegisterEvent.DeviceRegisterLimitExceeded(
                                deviceLimit = result.deviceLimit
                            )
                        )
                    }
                }

                is AddDeviceRegistrationResult.Failure -> {
                    // A failure is turned into the shared error dialog event with the server's
                    // code and message.
                    onNextEvent(
                        ErrorEvent.ShowCommonErrorDialog(
                            errorCode = result.errorCode,
                            message = result.message
                        )
                    )
                }
            }
            // Runs after every branch so the view can stop its loading spinner.
            onDone()
        }
    }

    override fun setDeviceName(deviceName: String) {
        this.midName = deviceName
    }
}
