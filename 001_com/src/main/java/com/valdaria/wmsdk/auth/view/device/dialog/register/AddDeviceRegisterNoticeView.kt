package com.valdaria.wmsdk.auth.view.device.dialog.register

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.startRotateLoading
import com.valdaria.wmsdk.auth.base.stopRotateLoading
import com.valdaria.wmsdk.auth.databinding.DialogDeviceInfoBinding

/**
 * 2차 기기 등록 안내 화면 View
 *
 * 부가 기기 등록에 대한 안내 문구를 표시하고
 * 사용자가 다음 단계로 진행할 수 있도록 버튼을 제공하는 화면
 */
internal class AddDeviceRegisterNoticeView(
    context: Context
) : FrameLayout(context) {

    private val binding = DialogDeviceInfoBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 화면 바인딩
     * 텍스트 설정 및 버튼 클릭 이벤트 연결
     *
     * @param presenter 화면 로직을 처리하는 Presenter
     */
    fun bind(presenter: AddDeviceRegisterNoticePresenter) {
        // All texts are set from resources on every bind rather than taken from the layout.
        binding.deviceInfoTitleMain.setText(R.string.device_registration_info_title_main)
        binding.deviceInfoTitleSub.setText(R.string.device_security_info_title_sub)
        binding.deviceInfoNoticeTitle.setText(R.string.device_security_info_title_notice)
        binding.deviceInfoNoticeContent.setText(R.string.device_registration_info_notice_content)
        binding.deviceInfoBtn.setText(R.string.device_button_next)

        binding.deviceInfoCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }

        binding.deviceInfoBtn.setOnClickListener {
            // The next button is hidden (GONE) while the request runs, so it cannot be tapped a
            // second time.
            binding.deviceInfoBtn.visibility = View.GONE
            binding.deviceInfoLoadingBtn.visibility = View.VISIBLE
            binding.deviceInfoLoadingIv.visibility = View.VISIBLE

            binding.deviceInfoLoadingIv.startRotateLoading()
            // Only the rotation stops when the response arrives. The visibility set above is left
            // as it is.
            presenter.onConfirmClicked {
                binding.deviceInfoLoadingIv.stopRotateLoading()
            }
        }
    }
}
