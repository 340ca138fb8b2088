/*
 * In-memory holder for a single DeviceInfo; it stays null until set, and each set replaces the
 * previous value.
 */
package com.valdaria.wmsdk.core.platform

/**
 * Manages platform data classes
 */
class PlatformRepository {
    private var deviceInfo: DeviceInfo? = null

    fun getDeviceInfo(): DeviceInfo? {
        return deviceInfo
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo) {
        this.deviceInfo = deviceInfo
    }
}
