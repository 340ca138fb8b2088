package com.valdaria.wemixcorekit

/**
 * The version that an SDK reports to the game; built empty and filled with apply { mobileVersion = ... }.
 */
data class WemixSDKVersion(
    var mobileVersion: String = ""
)
