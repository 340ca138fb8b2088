package com.valdaria.wemixcorekit.bridge

/**
 * One native log line sent to the game, with its WemixCoreLog type as an int.
 */
data class NativeLogData(val text: String, val type: Int)
