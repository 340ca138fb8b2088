package com.valdaria.wmsdk.auth.view.device.dialog.register

import com.valdaria.wmsdk.auth.base.getFormattedTimeZone
import com.valdaria.wmsdk.auth.base.toDateString
import com.valdaria.wmsdk.auth.view.device.flow.InitialDeviceRegisterEvent
import com.lanririo.dc

/**
 * 최초 기기 등록 성공 화면의 Presenter
 *
 * 기기 이름과 등록 일시를 표시하고
 * 버튼 클릭 시 화면 종료 이벤트를 전달
 */
internal class RegisterSuccessPresenter(
    private val view: RegisterSuccessView,
    private val deviceName: String,
    private val regDate: Long,
    private val onNextEvent: (Any) -> Unit
) {

    /**
     * 뷰에 기기 정보(이름, 등록 일시) 설정
     */
    fun setView() {
        // The date, a middle string, the zone label and a closing ")" are joined in that order
        // into one display line.
        val date = regDate.toDateString()
        val timeZone = getFormattedTimeZone()
        val formattedDate = date + dc.`ʍȍ͏͔`(-176598511) + timeZone + ")"
        view.setDeviceInfo(deviceName, formattedDate)
    }

    /**
     * 화면 종료 이벤트 전달
     */
    fun onCancelClicked() {
        // Sends the same event as onConfirmClicked, so closing and confirming end the flow the
        // same way.
        onNextEvent.invoke(InitialDeviceRegisterEvent.Complete)
    }

    /**
     * 확인 버튼 클릭 시 화면 종료 이벤트 전달
     */
    fun onConfirmClicked() {
        onNextEvent.invoke(InitialDeviceRegisterEvent.Complete)
    }
}
