/*
 * Passes URL fetching and changes to build type and debug mode straight through to one
 * SdkConfigRepository, and exposes its SdkInfo, so callers and the repository share one
 * configuration object.
 */
package com.valdaria.wmsdk.core.configuration

import com.valdaria.wmsdk.core.base.Result
import com.valdaria.wmsdk.core.base.WMSDKCore

class SdkConfigUsecase(val repository: SdkConfigRepository) {

    fun getPlatformUrls(handler: (Result) -> Unit) {
        repository.getPlatformUrls(handler)
    }

    fun getSdkInfo() : SdkInfo {
        return repository.sdkInfo
    }

    fun setBuildType(buildType: WMSDKCore.BuildType) {
        repository.setBuildType(buildType)
    }

    fun setDebugMode(debugMode: Boolean) {
        repository.setDebugMode(debugMode)
    }
}
