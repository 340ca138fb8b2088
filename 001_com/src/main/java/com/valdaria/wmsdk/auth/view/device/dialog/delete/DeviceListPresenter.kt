/*
 * Holds the registered-device data for the device list dialog. getDeviceRegistrationList fetches
 * it through the repository and caches the devices, the registration count and the limit, and the
 * view reads them back with getDeviceData and setData after onDone. Until a fetch succeeds, the
 * count and limit stay -1 and the list stays empty. A failure emits a common error event and keeps
 * the previous values. The button handlers turn clicks into DeleteDeviceEvent values for the flow.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import com.valdaria.wmsdk.auth.data.model.device.DeviceInfo
import com.valdaria.wmsdk.auth.data.model.device.GetDeviceRegistrationListResult
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.flow.DeleteDeviceEvent
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent

/**
 * ViewPresenter
 *
 * @property repository - 디바이스 등록 관련 API 레포지토리
 */
class DeviceListPresenter internal constructor(
    private val repository: DeviceRegistrationRepository,
    private val onNextEvent: (Any) -> Unit
) {

    // API를 통해 받아온 결과를 저장하는 변수
    private var deviceList: List<DeviceInfo> = emptyList()
    /**
     * -1 means not loaded yet. onDeleteClicked compares this value with 1, so before any
     * successful load every delete goes on to ConfirmDelete.
     */
    private var regCount = -1
    private var maxLimit = -1

    // API를 통해 디바이스 등록 리스트를 요청하는 함수
    fun getDeviceRegistrationList(onDone: () -> Unit) {
        repository.getDeviceRegistrationList { result ->
            when (result) {
                is GetDeviceRegistrationListResult.Success -> {
                    deviceList = result.devices
                    regCount = result.regCount
                    maxLimit = result.maxLimit
                }

                is GetDeviceRegistrationListResult.Failure -> {
                    onNextEvent(
                        ErrorEvent.ShowCommonErrorDialog(
                            result.errorCode,
                            result.message
                        )
                    )
                }
            }
            // Called after both branches, so callers should read getDeviceData and setData only
            // from this callback.
            onDone()
        }
    }

    // 디바이스 리스트를 반환하는 함수
    internal fun getDeviceData() = deviceList

    // 등록 수와 최대 등록 수를 반환하는 함수
    fun setData() = Pair(regCount, maxLimit)

    fun onCancelClicked() {
        onNextEvent(DeleteDeviceEvent.Complete)
    }

    fun onConfirmClicked() {
        onNextEvent(DeleteDeviceEvent.RedirectToMyPage)
    }

    fun onRenameClicked(id: Long, name: String) {
        onNextEvent(DeleteDeviceEvent.ShowRenameDevice(id, name))
    }

    fun onDeleteClicked(id: Long, mid: String, deviceName: String) {
        // A delete is refused when exactly one device is registered. For example, a regCount of 1
        // emits LastDeviceDeleteBlocked, while a regCount of 3 emits ConfirmDelete with the row's
        // id, mid and name.
        if (regCount == 1) {
            onNextEvent(DeleteDeviceEvent.LastDeviceDeleteBlocked)
        } else {
            onNextEvent(DeleteDeviceEvent.ConfirmDelete(id, mid, deviceName))
        }
    }
}
