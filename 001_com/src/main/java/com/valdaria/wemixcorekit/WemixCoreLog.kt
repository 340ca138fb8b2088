package com.valdaria.wemixcorekit

import com.valdaria.wemixcorekit.utils.WLog

/**
 * The kits' logger. Each line goes to logcat at its level and, once initialize has been given a
 * callback (the core bridge forwards them to the game), to that callback with its type. The
 * callback may be called on any thread.
 */
object WemixCoreLog {
    private const val TAG = "WemixCoreLog"

    enum class LogType(val type: Int) {
        LOG(0),
        INFO(1),
        WARNING(2),
        ERROR(3)
    }

    private var callback: ((String, LogType) -> Unit)? = null

    fun initialize(callback: (String, LogType) -> Unit) {
        this.callback = callback
    }

    fun Log(message: String) = write(LogType.LOG, message)

    fun Info(message: String) = write(LogType.INFO, message)

    fun Warning(message: String) = write(LogType.WARNING, message)

    fun Error(message: String) = write(LogType.ERROR, message)

    private fun write(type: LogType, message: String) {
        when (type) {
            LogType.LOG -> WLog.d(TAG, message)
            LogType.INFO -> WLog.i(TAG, message)
            LogType.WARNING -> WLog.w(TAG, message)
            LogType.ERROR -> WLog.e(TAG, message)
        }
        callback?.invoke(message, type)
    }
}
