/*
 * Fills the blocked-registration view with the remaining time, formatted as date and time strings
 * plus the time zone, and with the SMS attempt limit. Both cancel and confirm end the flow with
 * AddDeviceEvent.Complete.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.verification

import com.valdaria.wmsdk.auth.base.getFormattedTimeZone
import com.valdaria.wmsdk.auth.base.toDateString
import com.valdaria.wmsdk.auth.base.toTimeString
import com.valdaria.wmsdk.auth.view.device.flow.AddDeviceEvent

internal class VerificationAttemptExceededPresenter(
    private val view: VerificationAttemptExceededView,
    private val remainTimeSeconds: Long,
    private val smsCertLimit: Int,
    private val onNextEvent: (AddDeviceEvent) -> Unit
) {
    fun onCancelClicked() {
        onNextEvent(AddDeviceEvent.Complete)
    }

    fun onConfirmClicked() {
        onNextEvent(AddDeviceEvent.Complete)
    }

    // Views 에 값 연결
    fun setView() {
        // Both strings come from the same remainTimeSeconds value, and setData takes them in the
        // order date, time, zone, limit.
        val dateStr = remainTimeSeconds.toDateString()
        val timeStr = remainTimeSeconds.toTimeString()
        val timeZone = getFormattedTimeZone()

        view.setData(dateStr, timeStr, timeZone, smsCertLimit)
    }
}
