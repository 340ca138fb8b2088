package com.valdaria.wmsdk.core.configuration

import com.valdaria.wmsdk.core.base.WMSDKCore

/** Gives the platform host for a build type. */
interface HostUrlProvider {
    fun getUrl(buildType: WMSDKCore.BuildType): String
}
