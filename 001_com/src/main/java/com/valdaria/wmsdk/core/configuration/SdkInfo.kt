/*
 * Holds the mutable SDK settings shared between the repository and its callers; hostUrls keeps the
 * fetched URL JSON text, which a successful fetch overwrites.
 */
package com.valdaria.wmsdk.core.configuration

import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

class SdkInfo(
    var clientId: String,
    var buildType: WMSDKCore.BuildType,
    var debugMode: Boolean,
    var hostUrls: String
) {
    override fun toString(): String {
        return dc.`_͎̒__`(2095302931) + clientId + dc.ʒˍɒȎ(-570379137) + buildType + dc.Ɏɒƌɍ(1588439588) + debugMode + dc._Ɣɓɏ(-1256166214) + hostUrls + "\""
    }
}
