/*
 * Lazily created, process-wide singleton that stores and returns the current DeviceInfo. Each call
 * goes through a new PlatformUsecase over the one shared repository, so the stored value persists
 * even though the usecases do not.
 */
package com.valdaria.wmsdk.core.platform

/**
 * PlatformManager handles modules for platform dependent operations
 */
class PlatformManager {
    /**
     * Assigning a new repository discards any DeviceInfo stored in the old one.
     */
    var repository = PlatformRepository()

    companion object {
        @JvmStatic
        internal val instance: PlatformManager by lazy {
            PlatformManager()
        }

        @JvmStatic
        fun getInstance(): PlatformManager = instance
    }

    fun getDeviceInfo(): DeviceInfo? {
        return PlatformUsecase(repository).getDeviceInfo()
    }

    fun setDeviceInfo(info: DeviceInfo) {
        PlatformUsecase(repository).setDeviceInfo(info)
    }
}
