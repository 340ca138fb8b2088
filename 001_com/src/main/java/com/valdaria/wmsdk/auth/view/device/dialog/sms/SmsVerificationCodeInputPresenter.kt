/*
 * Drives the SMS code entry step. It shows a masked phone number, verifies the typed code against
 * the current certId, and registers the device under midName once the code is certified. Results
 * go out through onNextEvent as register-success, device-limit, attempt-limit or error events. A
 * wrong code with tries left only updates the view's attempt counter. Resending replaces the
 * certId, so later verifications use the newest one.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.sms

import com.valdaria.wmsdk.auth.data.model.device.AddDeviceRegistrationResult
import com.valdaria.wmsdk.auth.data.model.device.SendVerificationSmsResult
import com.valdaria.wmsdk.auth.data.model.device.VerifyDeviceSmsCodeResult
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationTypeDto
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.flow.AddDeviceEvent
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent
import com.lanririo.dc

internal class SmsVerificationCodeInputPresenter(
    private val view: SmsVerificationCodeInputView,
    private val repository: DeviceRegistrationRepository,
    private val phoneNum: String,
    private val midName: String,
    private val certId: Long,
    private val onNextEvent: (Any) -> Unit
) {

    /**
     * Starts as the certId from the send step; onResendClicked overwrites it, and both
     * verification and registration read it.
     */
    private var newCertId = certId

    init {
        // 가공된 전화번호 표시
        view.binding.deviceInputVerificationCodePhoneNum.setText(formatPhoneNumber(phoneNum))
    }

    // 전화번호를 전달받은 뒤 중간 부분을 치환하여 전달
    private fun formatPhoneNumber(phoneNumber: String): String {
        var numberString = phoneNumber

        // 11자리일경우 첫 자리를 제거
        if (numberString.length == 11) {
            // Example: 01012345678 becomes 1012345678.
            numberString = numberString.substring(1)
        }

        // Strings shorter than 10 characters are returned as they are.
        if (numberString.length >= 10) {
            val firstPart = numberString.substring(0, 2)
            val secondPart = dc.`ʍȍ͏͔`(-176608615).repeat(4)
            // For 1012345678 this keeps 10 and 5678 with four copies of the mask piece between
            // them, so characters 2 to 5 are hidden. Longer strings keep everything from index 6
            // on.
            val thirdPart = numberString.substring(6)

            // 3개 조합
            numberString = "$firstPart$secondPart$thirdPart"
        }

        return numberString
    }

    // 기기 등록 프로세스 종료
    fun onCancelClicked() {
        onNextEvent(AddDeviceEvent.Complete)
    }

    // 인증번호 입력 완료
    fun onConfirmClicked(code: String, onDone: () -> Unit) {
        // Always sends newCertId, so after a resend the code is checked against the latest SMS.
        repository.verifyDeviceSmsCode(newCertId, code) { result ->
            when (result) {
                is VerifyDeviceSmsCodeResult.Success -> {

                    // 인증 성공, 본인인증 여부에 따라서 로직 분기
                    if (result.isCert) {

                        // 기기 이름과 certId를 통해 등록 처리
                        repository.addDeviceRegistration(midName, newCertId) { result ->
                            when (result) {
                                is AddDeviceRegistrationResult.Success -> {
                                    // 등록 완료인 경우 결과 화면 보여주기
                                    if (result.status == AddDeviceRegistrationTypeDto.COMPLETE_ADD) {
                                        onNextEvent(AddDeviceEvent.DeviceRegisterSuccess(result.midName, result.regDate))
                                    }
                                    // 등록할 수 있는 기기 초과
                                    else if (result.status == AddDeviceRegistrationTypeDto.EXCEED_REG_DEVICE) {
                                        onNextEvent(AddDeviceEvent.DeviceRegisterLimitExceeded(result.deviceLimit))
                                    }
                                }
                                is AddDeviceRegistrationResult.Failure -> {
                                    onNextEvent(ErrorEvent.ShowCommonErrorDialog(result.errorCode, result.message))
                                }
                            }
                        }
                    }
                    // 인증되지 않은 경우
                    else {
                        // 입력 횟수 초과
                        if (result.smsCertLimit == result.tryCount) {
                            onNextEvent(AddDeviceEvent.ShowVerificationAttemptExceeded(result.endDate, result.smsCertLimit))
                        } else {
                            // 가능 입력횟수 수정
                            view.setView(result.smsCertLimit , result.tryCount)
                        }
                    }
                }
                is VerifyDeviceSmsCodeResult.Failure -> {
                    onNextEvent(ErrorEvent.ShowCommonErrorDialog(result.errorCode, result.message))
                }
            }
            // onDone runs once per verify result in every branch and is not tied to the nested
            // registration callback.
            onDone()
        }
    }

    // 인증번호 재전송
    fun onResendClicked() {
        repository.sendVerificationSms(phoneNum) { result ->
            when (result) {
                is SendVerificationSmsResult.Success -> {
                    newCertId = result.certId

                    // The countdown restarts only after the new certId is stored, so the timer
                    // matches the code that will be checked.
                    view.startCountDown()
                }
                is SendVerificationSmsResult.Failure -> {
                    onNextEvent(ErrorEvent.ShowCommonErrorDialog(result.errorCode, result.message))
                }
            }
        }
    }
}
