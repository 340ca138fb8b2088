/*
 * Error dialog for exceeded verification attempts. bind lets the presenter push its texts in
 * through setData, then sets the title and the click listeners.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.verification

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.databinding.DialogDeviceErrorBinding

internal class VerificationAttemptExceededView(context: Context) : FrameLayout(context) {
    val binding: DialogDeviceErrorBinding =
        DialogDeviceErrorBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(presenter: VerificationAttemptExceededPresenter) {

        // presenter.setView calls back into setData, so the texts appear here only if the
        // presenter was built with this same view instance.
        presenter.setView()

        binding.deviceErrorTitleMain.text = context.getString(R.string.device_registration_blocked_info_title_main)

        binding.deviceErrorCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }

        binding.deviceErrorBtn.setOnClickListener {
            presenter.onConfirmClicked()
        }

    }

    /**
     * smsCertLimit fills the subtitle format string, while date, time and timeZone fill the time
     * line in that order.
     */
    fun setData(date: String, time: String, timeZone: String, smsCertLimit: Int) {
        binding.deviceErrorTitleSub.text =
            context.getString(R.string.device_auth_failure_info_title_sub, smsCertLimit)

        binding.deviceErrorTimeTv.text =
            context.getString(R.string.device_signup_blocked_info_time, date, time, timeZone)
    }
}
