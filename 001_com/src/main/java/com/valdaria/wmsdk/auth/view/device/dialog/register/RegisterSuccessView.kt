package com.valdaria.wmsdk.auth.view.device.dialog.register

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.valdaria.wmsdk.auth.databinding.DialogDeviceSuccessBinding

/**
 * 최초 기기 등록 성공 화면의 View
 *
 * 등록 완료된 기기 이름과 등록 일시를 표시하고
 * 확인 버튼과 취소 버튼을 통해 종료할 수 있는 UI 제공
 */
internal class RegisterSuccessView(
    context: Context
) : FrameLayout(context) {

    private val binding = DialogDeviceSuccessBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 화면에 필요한 데이터 및 이벤트 바인딩 처리
     */
    fun bind(presenter: RegisterSuccessPresenter) {
        // setView calls back into setDeviceInfo, which relies on binding already being inflated by
        // the property initializer.
        presenter.setView()
        // Both buttons lead to InitialDeviceRegisterEvent.Complete.
        binding.deviceSuccessBtn.setOnClickListener {
            presenter.onConfirmClicked()
        }
        binding.deviceSuccessCancelBtn.setOnClickListener {
            presenter.onConfirmClicked()
        }
    }

    /**
     * 등록 완료된 기기 정보를 UI에 표시
     */
    fun setDeviceInfo(deviceName: String, registrationDate: String) {
        binding.deviceSuccessDeviceName.text = deviceName
        binding.deviceSuccessRegistrationDate.text = registrationDate
    }
}
