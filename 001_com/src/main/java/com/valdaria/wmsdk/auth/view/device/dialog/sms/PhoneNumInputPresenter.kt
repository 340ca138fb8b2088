/*
 * Turns the phone-number dialog's button presses into flow events. Cancel emits
 * AddDeviceEvent.Complete. Confirm asks the repository to send a verification SMS, then forwards
 * through onNextEvent either the code-input screen event, carrying the number, device name and
 * issued certId, or a common error dialog event.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.sms

import com.valdaria.wmsdk.auth.data.model.device.SendVerificationSmsResult
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.flow.AddDeviceEvent
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent

internal class PhoneNumInputPresenter(
    private val repository: DeviceRegistrationRepository,
    private val deviceName: String,
    private val onNextEvent: (Any) -> Unit
) {

    // 취소 버튼 클릭시 등록 프로세스 종료
    fun onCancelClicked() {
        onNextEvent(AddDeviceEvent.Complete)
    }

    // 인증번호 전송 요청
    fun onConfirmClicked(phoneNum: String, onDone: () -> Unit) {
        // The certId from a successful send is the one SmsVerificationCodeInputPresenter later
        // verifies the typed code against.
        repository.sendVerificationSms(phoneNum) { result ->
            onDone()
            when (result) {
                is SendVerificationSmsResult.Success -> {
                    // 다음 인증번호 입력 화면 이동
                    onNextEvent(AddDeviceEvent.ShowSmsVerificationCodeInput(phoneNum, deviceName, result.certId))
                }

                is SendVerificationSmsResult.Failure -> {
                    onNextEvent(ErrorEvent.ShowCommonErrorDialog(result.errorCode, result.message))
                }
            }
        }
    }

}
