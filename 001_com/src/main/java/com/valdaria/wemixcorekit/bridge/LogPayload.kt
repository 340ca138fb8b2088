package com.valdaria.wemixcorekit.bridge

/**
 * One log line sent by the game to be written at the level of its topic.
 */
data class LogPayload(val log: String)
