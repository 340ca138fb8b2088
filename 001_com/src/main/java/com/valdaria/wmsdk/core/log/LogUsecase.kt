/*
 * Passes each log call unchanged to the repository it was built with and keeps no state of its
 * own.
 */
package com.valdaria.wmsdk.core.log

class LogUsecase(val repository: LogRepository) {
    fun sendLog(log: String) {
        return repository.sendLog(log)
    }

    fun getLogs(): String {
        return repository.getLogs()
    }

    fun pushLog(log: String) {
        repository.pushLog(log)
    }

    fun clearLogs() {
        repository.clearLogs()
    }
}
