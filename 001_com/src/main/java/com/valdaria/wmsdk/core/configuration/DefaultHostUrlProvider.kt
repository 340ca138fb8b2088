/*
 * Resolves the host URL for a build type by mapping each WMSDKCore.BuildType case to the matching
 * ApiEndpoints.HostUrls entry's uri; the exhaustive when returns a value for every case.
 */
package com.valdaria.wmsdk.core.configuration

import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.network.ApiEndpoints

class DefaultHostUrlProvider: HostUrlProvider {

    override fun getUrl(buildType: WMSDKCore.BuildType): String {
        return when(buildType) {
            WMSDKCore.BuildType.Dev -> {
                ApiEndpoints.HostUrls.urlHostDev.uri
            }
            WMSDKCore.BuildType.Staging -> {
                ApiEndpoints.HostUrls.urlHostStaging.uri
            }
            WMSDKCore.BuildType.Production -> {
                ApiEndpoints.HostUrls.urlHostProduction.uri
            }
            WMSDKCore.BuildType.Alpha -> {
                ApiEndpoints.HostUrls.urlHostAlpha.uri
            }
            // None has no host, so an empty string is returned.
            WMSDKCore.BuildType.None -> {
                ""
            }
        }
    }
}
