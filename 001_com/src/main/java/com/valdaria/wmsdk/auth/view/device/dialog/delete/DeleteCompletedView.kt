/*
 * Inflates the delete-success dialog layout into itself. bind fills the titles, the warning and
 * the OK button from string resources and routes both buttons to a DeleteCompletedPresenter. The
 * binding is public so that the presenter can set the device name directly when it is constructed.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.databinding.DialogDeviceDeleteSuccessBinding

class DeleteCompletedView(context: Context) : FrameLayout(context) {
    /**
     * attachToRoot is true, so the inflated layout becomes this FrameLayout's child immediately,
     * and no separate addView is needed.
     */
    val binding: DialogDeviceDeleteSuccessBinding = DialogDeviceDeleteSuccessBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun bind(presenter: DeleteCompletedPresenter) {
        binding.deviceDeleteSuccessTitleMain.text =
            context.getString(R.string.device_delete_success_title_main)
        binding.deviceDeleteSuccessTitleSub.text =
            context.getString(R.string.device_delete_success_title_sub)
        binding.deviceDeleteSuccessWarningTv.text =
            context.getString(R.string.device_delete_success_warning)

        binding.deviceDeleteSuccessBtn.text =
            context.getString(R.string.device_button_ok)

        binding.deviceDeleteSuccessCancelBtn.setOnClickListener { presenter.onCancelClicked() }
        binding.deviceDeleteSuccessBtn.setOnClickListener { presenter.onConfirmClicked() }
    }
}
