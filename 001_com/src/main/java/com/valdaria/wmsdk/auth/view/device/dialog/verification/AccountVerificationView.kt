/*
 * Shows an account verification dialog whose verify button follows a checkbox, and forwards clicks
 * to AccountVerificationPresenter.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.verification

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.base.startRotateLoading
import com.valdaria.wmsdk.auth.base.stopRotateLoading
import com.valdaria.wmsdk.auth.databinding.DialogDeviceAccountVerificationBinding

internal class AccountVerificationView(context: Context) : FrameLayout(context) {
    private val binding: DialogDeviceAccountVerificationBinding =
        DialogDeviceAccountVerificationBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(presenter: AccountVerificationPresenter) {
        // The button is enabled whenever the box is checked, and unchecking disables it again;
        // before any change, the layout sets its state.
        binding.deviceAccountVerificationCheckbox.setOnCheckedChangeListener { _, isChecked ->
            binding.deviceAccountVerificationBtn.isEnabled = isChecked
        }

        // Hides the button and shows the loading views. The completion callback only stops the
        // rotation, so the loading button and image stay visible and the verify button stays gone.
        binding.deviceAccountVerificationBtn.setOnClickListener {
            binding.deviceAccountVerificationBtn.visibility = GONE
            binding.deviceAccountVerificationLoadingBtn.visibility = VISIBLE
            binding.deviceAccountVerificationLoadingIv.visibility = VISIBLE
            binding.deviceAccountVerificationLoadingIv.startRotateLoading()

            presenter.onClickVerifyAccount {
                binding.deviceAccountVerificationLoadingIv.stopRotateLoading()
            }
        }

        binding.deviceAccountVerificationCancelBtn.setOnClickListener {
            presenter.onClickCancel()
        }
    }
}
