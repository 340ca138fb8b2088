/*
 * Drives the security-service intro dialog. Cancel ends the initial registration flow. Confirm
 * asks the repository for the device membership status and picks the next event from the result. A
 * NEED_REG_SERVICE success stores the certificate URL in the shared flow state and moves to
 * account verification. A DENY_REG_SERVICE success opens the blocked screen with the end date. A
 * failure opens the common error dialog with its code and message.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.intro

import com.valdaria.wmsdk.auth.data.model.device.DeviceRegistrationMembershipStatusResult
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationMembershipStatusTypeDto
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.flow.DeviceRegistrationFlowController
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent
import com.valdaria.wmsdk.auth.view.device.flow.InitialDeviceRegisterEvent

class ServiceIntroPresenter internal constructor(
    private val flow: DeviceRegistrationFlowController.FlowState,
    private val repository: DeviceRegistrationRepository,
    private val onNextEvent: (Any) -> Unit
) {

    fun onCancelClicked() {
        onNextEvent(InitialDeviceRegisterEvent.Complete)
    }

    /**
     * onLoadingFinished runs first in the repository callback, before any event is emitted, so the
     * caller's loading indicator stops for every result.
     */
    fun onConfirmClicked(onLoadingFinished: () -> Unit) {
        repository.getDeviceRegistrationMembershipStatus { deviceMembershipStatusResult ->
            onLoadingFinished()
            when (deviceMembershipStatusResult) {
                is DeviceRegistrationMembershipStatusResult.Success -> {
                    // A success of any other type emits no event, so the caller only receives
                    // onLoadingFinished.
                    if (deviceMembershipStatusResult.type == DeviceRegistrationMembershipStatusTypeDto.NEED_REG_SERVICE) {
                        // The URL is written to the shared flow state before the event is emitted,
                        // so it is already set when the next step is handled.
                        flow.certUrl = deviceMembershipStatusResult.certUrl
                        onNextEvent(InitialDeviceRegisterEvent.ShowAccountVerification)
                    } else if (deviceMembershipStatusResult.type == DeviceRegistrationMembershipStatusTypeDto.DENY_REG_SERVICE) {
                        onNextEvent(
                            InitialDeviceRegisterEvent.ShowSecurityServiceExceeded(
                                deviceMembershipStatusResult.endDate
                            )
                        )
                    }
                }

                is DeviceRegistrationMembershipStatusResult.Failure -> {
                    onNextEvent(
                        ErrorEvent.ShowCommonErrorDialog(
                            deviceMembershipStatusResult.errorCode,
                            deviceMembershipStatusResult.message
                        )
                    )
                }
            }
        }
    }
}
