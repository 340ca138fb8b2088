/*
 * Passes DeviceInfo reads and writes straight to the repository it was given, adding no logic of
 * its own.
 */
package com.valdaria.wmsdk.core.platform

class PlatformUsecase(val repository: PlatformRepository) {
    fun getDeviceInfo(): DeviceInfo? {
        return repository.getDeviceInfo()
    }

    fun setDeviceInfo(info: DeviceInfo) {
        repository.setDeviceInfo(info)
    }
}
