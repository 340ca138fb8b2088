/*
 * Inflates the device error dialog layout into this FrameLayout. On bind, it fills the titles,
 * icon and error-code line from string and drawable resources and the presenter's code, then sends
 * both button taps to the presenter.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.error

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.databinding.DialogDeviceErrorBinding

class CommonErrorView(context: Context) : FrameLayout(context) {

    /**
     * Inflating with attachToParent set to true adds the layout as this view's child, so the
     * binding's views appear inside it without a further addView.
     */
    val binding: DialogDeviceErrorBinding =
        DialogDeviceErrorBinding.inflate(LayoutInflater.from(context), this, true)


    fun bind(presenter: CommonErrorPresenter) {
        val errorCode = presenter.setErrorCode()

        binding.deviceErrorTitleMain.text =
            context.getString(R.string.device_error_title_main)
        binding.deviceErrorTitleSub.text =
            context.getString(R.string.device_error_title_sub)
        // Overwrites the plain number set by the presenter's init with the formatted
        // device_error_code string, which receives the code as its only argument.
        binding.deviceErrorTimeTv.text = context.getString(
            R.string.device_error_code,
            errorCode
        )
        binding.deviceErrorCheckIv.setImageResource(
            R.drawable.ic_device_error
        )
        binding.deviceErrorCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }
        binding.deviceErrorBtn.setOnClickListener { presenter.onConfirmClicked() }
    }
}
