/*
 * Turns remainTimeSeconds into date, time and timezone strings for the blocked sign-up dialog.
 * Either button ends the initial registration flow by emitting
 * InitialDeviceRegisterEvent.Complete.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.error

import com.valdaria.wmsdk.auth.base.getFormattedTimeZone
import com.valdaria.wmsdk.auth.base.toDateString
import com.valdaria.wmsdk.auth.base.toTimeString
import com.valdaria.wmsdk.auth.view.device.flow.InitialDeviceRegisterEvent

class SecurityServiceExceededPresenter(
    private val remainTimeSeconds: Long,
    private val onNextEvent: (Any) -> Unit
) {

    /**
     * Returns date, time and timezone in that order. SecurityServiceExceededView reads them by
     * position as first, second and third, so changing the order here would swap the shown values.
     */
    fun getDateFormat(): Triple<String, String, String> {
        val date = remainTimeSeconds.toDateString()
        val time = remainTimeSeconds.toTimeString()
        val timezone = getFormattedTimeZone()

        return Triple(date, time, timezone)
    }

    fun onCancelClicked() {
        onNextEvent(InitialDeviceRegisterEvent.Complete)
    }

    fun onConfirmClicked() {
        onNextEvent(InitialDeviceRegisterEvent.Complete)
    }
}
