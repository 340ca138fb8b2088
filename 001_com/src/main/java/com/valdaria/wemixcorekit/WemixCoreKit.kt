package com.valdaria.wemixcorekit

/**
 * The core kit itself: its version is what the core bridge answers to the game's version request.
 */
class WemixCoreKit {
    companion object {
        private const val MOBILE_VERSION = "1.0.0"

        val version: WemixSDKVersion = WemixSDKVersion(MOBILE_VERSION)
    }
}
