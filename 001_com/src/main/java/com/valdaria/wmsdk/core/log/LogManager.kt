/*
 * Turns error, success and request events into debug entries. Each entry is first pushed as a
 * plain text line, then wrapped in a DebugLogInfo and sent as JSON. Every call reaches the
 * repository through a new LogUsecase. If the repository is null, every method does nothing and
 * getLogs returns an empty string. One lazily created instance is shared and is reached through
 * instance or getInstance.
 */
package com.valdaria.wmsdk.core.log

import com.google.gson.JsonObject
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc

class LogManager {
    var repository: LogRepository? = CoreLogRepository()

    companion object {
        @JvmStatic
        internal val instance: LogManager by lazy { LogManager() }

        @JvmStatic
        fun getInstance(): LogManager = instance
    }

    /**
     * The text line is pushed through the shared instance, while sendLog uses this object's own
     * repository.
     */
    fun sendErrorLog(logType: String, errorMessage: String) {
        instance.pushLog("$logType${dc._Ɣɓɏ(-1256168806)}$errorMessage")
        val logInfo = DebugLogInfo(
            logLevel = WMSDKCore.LogLevel.DEBUG,
            logType = logType,
            sdkType = dc.ʒˍɒȎ(-570387865),
            error = errorMessage
        )
        sendLog(logInfo)
    }

    fun sendSuccessLog(logType: String, detail: JsonObject) {
        instance.pushLog("$logType${dc.`ˑȑ̑Ǝ`(1842629550)}$detail")
        val logInfo = DebugLogInfo(
            logLevel = WMSDKCore.LogLevel.DEBUG,
            logType = logType,
            sdkType = dc.ʒˍɒȎ(-570387865),
            detail = detail.toString(),
        )
        sendLog(logInfo)
    }

    fun sendRequestLog(logType: String, requestInfo: RequestInfo) {
        instance.pushLog("$logType${dc.`_͎̒__`(2095315251)}$requestInfo")
        // The request's text is wrapped in a one-property JSON object, so detail holds JSON text,
        // as in the success log.
        val json = JsonObject().apply {
            addProperty(dc.ʒˍɒȎ(-568992033), requestInfo.toString())
        }.toString()
        val logInfo = DebugLogInfo(
            logLevel = WMSDKCore.LogLevel.DEBUG,
            logType = logType,
            sdkType = dc.ʒˍɒȎ(-570387865),
            detail = json
        )
        sendLog(logInfo)
    }

    fun pushLog(log: String) {
        val repository = this.repository ?: return
        LogUsecase(repository).pushLog(log)
    }

    fun getLogs(): String {
        val repository = this.repository ?: return ""
        return LogUsecase(repository).getLogs()
    }

    fun sendLog(logInfo: DebugLogInfo) {
        val repository = this.repository ?: return
        // toJson returns an empty string on JsonIOException, and that empty string is still sent.
        LogUsecase(repository).sendLog(logInfo.toJson())
    }

    fun clearLogs() {
        val repository = this.repository ?: return
        LogUsecase(repository).clearLogs()
    }
}
