package com.valdaria.wemixcorekit.bridge

/**
 * A memo sent between the game and the native side (native memo, ping and its reply).
 */
data class MemoPayload(val memo: String)
