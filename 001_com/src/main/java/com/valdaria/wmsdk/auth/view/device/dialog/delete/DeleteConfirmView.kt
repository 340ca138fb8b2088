/*
 * Inflates the device-info layout, used here as the delete confirmation dialog. bind fills its
 * texts from resources and connects the buttons to a DeleteConfirmPresenter. Pressing delete hides
 * the button and shows a rotating loading indicator before the request starts, so the gone button
 * cannot take a second tap. The presenter's onDone callback stops the rotation once the repository
 * answers.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.startRotateLoading
import com.valdaria.wmsdk.auth.base.stopRotateLoading
import com.valdaria.wmsdk.auth.databinding.DialogDeviceInfoBinding

class DeleteConfirmView(context: Context) : FrameLayout(context) {
    val binding: DialogDeviceInfoBinding = DialogDeviceInfoBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun bind(presenter: DeleteConfirmPresenter) {
        // Set UI resources
        binding.deviceInfoTitleMain.text = context.getString(R.string.device_delete_info_title_main)
        binding.deviceInfoTitleSub.text = context.getString(R.string.device_delete_info_title_sub)
        binding.deviceInfoNoticeTitle.text = context.getString(R.string.device_security_info_title_notice)
        binding.deviceInfoNoticeContent.text = context.getString(R.string.device_delete_info_notice_content)
        binding.deviceInfoBtn.text = context.getString(R.string.device_button_delete)

        // Set Listeners
        binding.deviceInfoCancelBtn.setOnClickListener { presenter.onCancelClicked() }
        // Only the rotation is stopped in onDone. The delete button stays gone and the loading
        // views stay visible afterwards, because the next flow event replaces this dialog's
        // content.
        binding.deviceInfoBtn.setOnClickListener {
            binding.deviceInfoBtn.visibility = View.GONE
            binding.deviceInfoLoadingBtn.visibility = View.VISIBLE
            binding.deviceInfoLoadingIv.visibility = View.VISIBLE
            binding.deviceInfoLoadingIv.startRotateLoading()
            presenter.onConfirmClicked {
                binding.deviceInfoLoadingIv.stopRotateLoading()
            }
        }
    }
}
