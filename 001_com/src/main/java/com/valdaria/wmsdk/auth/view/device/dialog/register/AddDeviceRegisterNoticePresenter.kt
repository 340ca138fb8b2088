package com.valdaria.wmsdk.auth.view.device.dialog.register

import com.valdaria.wmsdk.auth.data.model.device.AddDeviceRegistrationStatusResult
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationStatusTypeDto
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.flow.AddDeviceEvent
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent

/**
 * 2차 기기 등록 안내 화면 Presenter
 *
 * 부가 기기 등록 가능 여부를 검증하고
 * 결과에 따라 다음 단계로 이벤트를 전달하는 클래스
 */
internal class AddDeviceRegisterNoticePresenter(
    private val repository: DeviceRegistrationRepository,
    private val onNextEvent: (Any) -> Unit
) {
    /**
     * 취소 버튼 클릭 처리
     * 추가 기기 등록 플로우 종료
     */
    fun onCancelClicked() {
        onNextEvent.invoke(AddDeviceEvent.Complete)
    }

    /**
     * 다음 버튼 클릭 처리
     * 1. 서버로 부가 기기 등록 가능 여부 조회
     * 2. 응답 상태에 따라 다음 단계로 이벤트 전달
     *
     * @param callback 로딩 뷰 애니메이션 종료를 위한 콜백
     */
    fun onConfirmClicked(callback: () -> Unit) {
        // The callback sends exactly one event for any result, then stops the loading animation.
        repository.getAddDeviceRegistrationStatus { result ->
            when (result) {
                is AddDeviceRegistrationStatusResult.Success -> {
                    // Each status type has its own branch and there is no else branch, so a new
                    // status type needs a branch here.
                    when (result.status) {
                        AddDeviceRegistrationStatusTypeDto.NEED_ADD_DEVICE -> {
                            onNextEvent(AddDeviceEvent.ShowDeviceNameInput)
                        }
                        AddDeviceRegistrationStatusTypeDto.EXCEED_REG_DEVICE -> {
                            // The limit from the response is passed on so the next screen can show
                            // it.
                            onNextEvent(AddDeviceEvent.DeviceRegisterLimitExceeded(result.deviceLimit))
                        }
                        AddDeviceRegistrationStatusTypeDto.EXCEED_CERT_COUNT -> {
                            onNextEvent(
                                AddDeviceEvent.ShowVerificationAttemptExceeded(
                                    result.endDate,
                                    result.smsCertLimit
                                )
                            )
                        }
                    }
                }
                is AddDeviceRegistrationStatusResult.Failure -> {
                    onNextEvent(ErrorEvent.ShowCommonErrorDialog(result.errorCode, result.message))
                }
            }
            // Runs after both success and failure, so the loading animation always stops once a
            // response arrives.
            callback.invoke()
        }
    }
}
