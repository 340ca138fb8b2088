/*
 * Shows the dialog for a blocked deletion of the last device. It is inflated and attached at
 * construction. bind then fills the two titles and the my-page label from resources, and routes
 * the cancel button and my-page row to the presenter.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.ResourceIds
import com.valdaria.wmsdk.auth.databinding.DialogDeviceDeleteBlockedBinding

class LastDeviceDeleteBlockedView(
    context: Context,
) : FrameLayout(context) {

    val binding: DialogDeviceDeleteBlockedBinding = DialogDeviceDeleteBlockedBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(presenter: LastDeviceDeleteBlockedPresenter) {
        binding.deviceDeleteBlockedTitleMain.text = context.getString(ResourceIds.string.device_delete_blocked_title_main)
        binding.deviceDeleteBlockedTitleSub.text = context.getString(ResourceIds.string.device_delete_blocked_title_sub)
        binding.deviceDeleteBlockedMypageTv.text = context.getString(ResourceIds.string.device_registration_mypage)
        // setOnClickListener replaces any earlier listener, so calling bind again swaps in the new
        // presenter's handlers.
        binding.deviceDeleteBlockedCancelBtn.setOnClickListener { presenter.onCancelClicked() }
        binding.deviceDeleteBlockedMypageLayout.setOnClickListener { presenter.onMyPageClicked() }
    }
}
