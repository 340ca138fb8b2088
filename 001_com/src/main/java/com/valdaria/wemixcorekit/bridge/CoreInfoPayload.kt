package com.valdaria.wemixcorekit.bridge

/**
 * The core kit's version, answered to the game's version request.
 */
data class CoreInfoPayload(val version: String)
