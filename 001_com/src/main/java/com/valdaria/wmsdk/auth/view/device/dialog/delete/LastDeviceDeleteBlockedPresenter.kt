/*
 * Turns the blocked-deletion dialog's two buttons into events: cancel completes the delete flow
 * and my page redirects there.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import com.valdaria.wmsdk.auth.view.device.flow.DeleteDeviceEvent

class LastDeviceDeleteBlockedPresenter(
    private val onNextEvent: (Any) -> Unit,
) {

    fun onCancelClicked() {
        onNextEvent(DeleteDeviceEvent.Complete)
    }

    fun onMyPageClicked() {
        onNextEvent(DeleteDeviceEvent.RedirectToMyPage)
    }
}
