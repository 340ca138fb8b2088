package com.valdaria.wmsdk.core.log

/** Keeps the SDK's log lines and sends debug logs to the log server. */
interface LogRepository {
    fun clearLogs()

    fun getLogs(): String

    fun pushLog(log: String)

    fun sendLog(log: String)
}
