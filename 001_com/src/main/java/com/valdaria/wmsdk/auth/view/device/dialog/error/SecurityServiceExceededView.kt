/*
 * Reuses the device error dialog layout to show that device sign-up is blocked. Bind fills both
 * titles and an OK button label, then builds a time line from the presenter's date, time and
 * timezone strings. Both buttons defer to the presenter, which ends the registration flow.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.error

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.databinding.DialogDeviceErrorBinding

class SecurityServiceExceededView(context: Context) : FrameLayout(context) {

    val binding: DialogDeviceErrorBinding =
        DialogDeviceErrorBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(presenter: SecurityServiceExceededPresenter) {
        val dateFormat = presenter.getDateFormat()
        val date = dateFormat.first
        val time = dateFormat.second
        val timezone = dateFormat.third

        binding.deviceErrorTitleMain.text =
            context.getString(R.string.device_signup_blocked_info_title_main)
        binding.deviceErrorTitleSub.text =
            context.getString(R.string.device_signup_blocked_info_title_sub)
        // Unlike CommonErrorView, this view sets the confirm label explicitly. It does not set the
        // icon image.
        binding.deviceErrorBtn.text = context.getString(R.string.device_button_ok)
        // Date, time and timezone are passed as the first, second and third format arguments of
        // device_signup_blocked_info_time.
        binding.deviceErrorTimeTv.text = context.getString(
            R.string.device_signup_blocked_info_time,
            date, time,
            timezone
        )
        binding.deviceErrorCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }
        binding.deviceErrorBtn.setOnClickListener { presenter.onConfirmClicked() }
    }
}
