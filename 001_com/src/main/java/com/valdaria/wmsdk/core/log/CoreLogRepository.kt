/*
 * Keeps timestamped log entries in memory and posts log text to a log server. pushLog stores an
 * entry and prints it to logcat only outside Production builds with debug mode on. getLogs joins
 * the stored entries and clearLogs empties them. sendLog builds a POST request whose host depends
 * on the build type, with headers from the client ID and device parameters. The response or error
 * is written back through LogManager's pushLog.
 */
package com.valdaria.wmsdk.core.log

import android.util.Log

import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore.BuildType
import com.valdaria.wmsdk.core.configuration.SdkConfigManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Core Log Repository 클래스 구현체 입니다.
 */
internal class CoreLogRepository : LogRepository {

    /**
     * Grows with each accepted pushLog until clearLogs is called, and nothing trims it.
     */
    private var logs = mutableListOf<LogInfo>()

    override fun clearLogs() {
        logs.clear()
    }

    /**
     * Each entry's text is followed by a newline, so two entries give two lines with a trailing
     * newline.
     */
    override fun getLogs(): String {
        var result = ""
        logs.forEach {
            result += "${it}\n"
        }
        return result
    }

    override fun pushLog(log: String) {
        val tag = dc.`ʍȍ͏͔`(-177747471)
        // Both checks must pass. In Production, or with debug mode off, the message is neither
        // stored nor printed.
        if (SdkConfigManager.instance.getBuildType() != BuildType.Production && SdkConfigManager.instance.getDebugMode()) {
            try {
                // If formatting or storing throws, the error goes only to logcat and the entry is
                // not kept.
                val simpleDateFormat = SimpleDateFormat(dc.`Ɍ_ǌȓ`(-300119240))
                val date = simpleDateFormat.format(Date())
                val info = LogInfo(date, log)
                logs.add(info)
                Log.d(tag, "$info")
            } catch (e: Exception) {
                android.util.Log.d(tag, dc.`ȍɎˏ̏`(-1670814523) + e)
            }
        } 
    }

    override fun sendLog(log: String) {
        // With no device info the method returns before building a request, so the log is dropped.
        val deviceParameters = CoreManager.getInstance().deviceInfo?.toParameters() ?: return
        val buildType = CoreManager.getInstance().sdkInfo.buildType
        // Dev, Staging and Production map to their own hosts, and any other build type goes to the
        // alpha host.
        val baseURL = when (buildType) {
            BuildType.Dev -> LogHostUrl.HOST_URL_DEV.urlString
            BuildType.Staging -> LogHostUrl.HOST_URL_STAGE.urlString
            BuildType.Production -> LogHostUrl.HOST_URL_PROD.urlString
            else -> LogHostUrl.HOST_URL_ALPHA.urlString
        }
        // When set, the system property replaces the build-type host entirely.
        val url = System.getProperty("wmsdk.server", baseURL) + "/" + dc.`ʍȍ͏͔`(-177746351)
        val headers = mapOf<String, String>(
            dc.`Ɏɒƌɍ`(1588657796) to dc.`_Ɣɓɏ`(-1254279054) + CoreManager.getInstance().sdkInfo.clientId + ":",
            dc.`Ɏɒƌɍ`(1588657436) to deviceParameters,
            dc.`ʍȍ͏͔`(-177031279) to dc.`Ɏɒƌɍ`(1589333700),
            dc.`ˑȑ̑Ǝ`(1842638078) to dc.`Ɏɒƌɍ`(1588657572),
        )
        val info = RequestInfo(
            httpMethod = NetworkManager.HttpMethod.POST,
            baseUrl = url,
            body = log,
            headers = headers
        )

        // The outcome reaches only pushLog, so it is visible only under the debug conditions
        // above, and sendLog returns nothing to its caller.
        val callback = object : CompletionResult<String> {
            override fun onSuccess(value: String?) {
                LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-570376513) + value)
            }

            override fun onError(error: CoreError) {
                LogManager.getInstance().pushLog(dc.`_͎̒__`(2095316843) + error)
            }
        }

        NetworkManager.Builder(info, callback).build().request()
    }

    /**
     * 개발 단계별 (alpha, dev, stage, prod) URL 정의 및 반환
     */
    private enum class LogHostUrl(val urlString: String) {
        HOST_URL_ALPHA("https://alpha-log.example"),
        HOST_URL_DEV("https://dev-log.example"),
        HOST_URL_STAGE("https://stg-log.example"),
        HOST_URL_PROD("https://log.example")
    }

}
