/*
 * Holds SDK configuration in a single lazily created manager whose repository stays null until
 * initSdk runs. Each getter and setter wraps the current repository in a fresh SdkConfigUsecase,
 * so all state lives in the repository. Before initSdk, getters return fallbacks and setDebugMode
 * does nothing, while setBuildType reports an error.
 */
package com.valdaria.wmsdk.core.configuration

import com.valdaria.wmsdk.core.base.Result
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

class SdkConfigManager {

    private var repository: SdkConfigRepository? = null

    companion object {
        @JvmStatic
        internal val instance: SdkConfigManager by lazy { SdkConfigManager() }

        @JvmStatic
        fun getInstance(): SdkConfigManager = instance
    }

    /**
     * Stores the build type before requesting platform URLs and again only when the result code
     * equals Success's ordinal; completion always receives the result, success or not.
     */
    private fun changePlatformUrls(usecase: SdkConfigUsecase, buildType: WMSDKCore.BuildType, completion: (Result) -> Unit) {
        usecase.setBuildType(buildType)

        usecase.getPlatformUrls {
            if (it.code == WMSDKCore.ResultCode.Success.ordinal) {
                usecase.setBuildType(buildType)
            }
            completion(it)
        }
    }

    fun getBuildType(): WMSDKCore.BuildType {
        // Before initSdk these getters fall back to None, an empty client id, debug mode true and
        // an empty host URL.
        val repo = repository ?: return WMSDKCore.BuildType.None
        val usecase = SdkConfigUsecase(repo)
        return usecase.getSdkInfo().buildType
    }

    fun getClientId(): String {
        val repo = repository ?: return ""
        val usecase = SdkConfigUsecase(repo)
        return usecase.getSdkInfo().clientId
    }

    fun getDebugMode(): Boolean {
        val repo = repository ?: return true
        val usecase = SdkConfigUsecase(repo)
        return usecase.getSdkInfo().debugMode
    }

    fun getHostUrl(): String {
        val repo = repository ?: return ""
        val usecase = SdkConfigUsecase(repo)
        return usecase.getSdkInfo().hostUrls
    }

    fun initSdk(clientId: String, buildType: WMSDKCore.BuildType, debugMode: Boolean, completion: (Result) -> Unit) {
        // Each call replaces the repository, and the host URL starts empty.
        val sdkInfo = SdkInfo(clientId, buildType, debugMode, "")
        val repo = SdkConfigRepository(sdkInfo)
        repository = repo
        val usecase = SdkConfigUsecase(repo)
        changePlatformUrls(usecase, buildType) { completion(it) }
    }

    fun setBuildType(buildType: WMSDKCore.BuildType, completion: (Result) -> Unit) {
        // Without initSdk, completion gets a CoreSdkError result and no build type is stored.
        val repo = repository ?: return completion(
            Result(
                WMSDKCore.ErrorCodeCore.CoreSdkError.code,
                dc.ǒɎɍɔ(-2033037676)
            )
        )
        val usecase = SdkConfigUsecase(repo)
        changePlatformUrls(usecase, buildType) { completion(it) }
    }

    fun setDebugMode(debugMode: Boolean) {
        // Does nothing when the SDK is uninitialized.
        repository?.let {
            val usecase = SdkConfigUsecase(it)
            // Production builds always run with debug mode off
            if (getBuildType() == WMSDKCore.BuildType.Production) {
                usecase.setDebugMode(false)
            } else {
                usecase.setDebugMode(debugMode)
            }
        }
    }
}
