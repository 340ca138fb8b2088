/*
 * Turns the account verification dialog's clicks into InitialDeviceRegisterEvent values. Verify
 * sends ShowTelecomPassRequested and runs onComplete right after that callback returns.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.verification

import com.valdaria.wmsdk.auth.view.device.flow.InitialDeviceRegisterEvent

internal class AccountVerificationPresenter(
    private val onNextEvent: (InitialDeviceRegisterEvent) -> Unit
) {
    fun onClickCancel() {
        onNextEvent(InitialDeviceRegisterEvent.Complete)
    }

    fun onClickVerifyAccount(onComplete: () -> Unit) {
        onNextEvent(InitialDeviceRegisterEvent.ShowTelecomPassRequested)
        onComplete()
    }
}
