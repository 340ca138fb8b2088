/*
 * Inflates the device info dialog layout, fills its titles, notice and button texts, and wires
 * cancel and confirm to ServiceIntroPresenter. Pressing confirm swaps the button for a loading
 * button and a rotating icon. It then hands the presenter a callback that stops the rotation when
 * the status request returns.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.intro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.startRotateLoading
import com.valdaria.wmsdk.auth.base.stopRotateLoading
import com.valdaria.wmsdk.auth.databinding.DialogDeviceInfoBinding

class ServiceIntroView(context: Context) : FrameLayout(context) {

    private val binding: DialogDeviceInfoBinding =
        DialogDeviceInfoBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(presenter: ServiceIntroPresenter) {
        binding.deviceInfoTitleMain.setText(R.string.device_security_info_title_main)
        binding.deviceInfoTitleSub.setText(R.string.device_security_info_title_sub)
        binding.deviceInfoNoticeTitle.setText(R.string.device_security_info_title_notice)
        binding.deviceInfoNoticeContent.setText(R.string.device_security_info_notice_content)
        binding.deviceInfoBtn.setText(R.string.device_button_account_verification)

        binding.deviceInfoCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }

        binding.deviceInfoBtn.setOnClickListener {
            // Hiding the confirm button at once keeps a second tap from starting another status
            // request while one is pending.
            binding.deviceInfoBtn.visibility = View.GONE
            binding.deviceInfoLoadingBtn.visibility = View.VISIBLE
            binding.deviceInfoLoadingIv.visibility = View.VISIBLE

            binding.deviceInfoLoadingIv.startRotateLoading()

            // Only the rotation stops here. The loading views stay visible and the confirm button
            // stays hidden, whatever the result.
            presenter.onConfirmClicked {
                binding.deviceInfoLoadingIv.stopRotateLoading()
            }
        }
    }
}
