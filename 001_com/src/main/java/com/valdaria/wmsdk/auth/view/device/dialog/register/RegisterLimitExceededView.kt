/*
 * Inflates the device-limit warning layout into itself. In bind, it lets the presenter fill the
 * limit text first, then sets the fixed strings and sends the cancel, my-page and device-list
 * clicks back to the presenter.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.register

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.databinding.DialogDeviceWarningInfoBinding

internal class RegisterLimitExceededView(
    context: Context
) : FrameLayout(context) {

    val binding = DialogDeviceWarningInfoBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(presenter: RegisterLimitExceededPresenter) {
        // setView calls back into setDeviceInfo, so the warning line uses the deviceLimit stored
        // in the presenter rather than a bind argument.
        presenter.setView()

        binding.deviceWarningInfoTitleMain.text = getContext()
            .getString(R.string.device_registration_blocked_info_title_main)
        binding.deviceWarningInfoTitleSub.text = getContext()
            .getString(R.string.device_registration_blocked_info_title_sub)
        binding.deviceWarningInfoBtn.text = getContext()
            .getString(R.string.device_button_register_info)
        binding.deviceWarningInfoMypageTv.text = getContext()
            .getString(R.string.device_registration_mypage)

        binding.deviceWarningInfoCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }
        binding.deviceWarningInfoMypageLayout.setOnClickListener {
            presenter.onMyPageClicked()
        }
        binding.deviceWarningInfoBtn.setOnClickListener {
            presenter.onShowDeviceInfoClicked()
        }
    }

    fun setDeviceInfo(deviceLimit: Int) {
        // With a limit of 3, the number 3 is formatted into the placeholder of the warning string
        // resource.
        binding.deviceWarningInfoWarningTv.text = getContext().getString(
            R.string.device_registration_blocked_info_warning, deviceLimit
        )
    }
}
