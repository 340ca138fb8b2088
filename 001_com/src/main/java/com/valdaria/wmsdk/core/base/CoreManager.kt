/*
 * Central SDK singleton. initSdk stores the app context, device language and app fields, hands a
 * DeviceInfo to PlatformManager and writes app id, game env and app version to private
 * SharedPreferences. It then passes client id, build type and debug mode to SdkConfigManager,
 * whose callback sends a debug log before handing the result to the caller. Most other methods
 * delegate to FirebaseManager, LogManager, SdkConfigManager or PlatformManager. The stored context
 * is shared state: review, maintenance popup, game-env persistence and web-view throttling all
 * read it, so they do nothing useful before initSdk has run.
 */
package com.valdaria.wmsdk.core.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.widget.Toast

import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.JsonObject
import com.valdaria.wmsdk.core.R
import com.valdaria.wmsdk.core.base.WMSDKCore.BuildType
import com.valdaria.wmsdk.core.base.WMSDKCore.EventType
import com.valdaria.wmsdk.core.base.WMSDKCore.LogLevel
import com.valdaria.wmsdk.core.base.WMSDKCore.ScreenOrientation
import com.valdaria.wmsdk.core.base.WMSDKCore.StoreType
import com.valdaria.wmsdk.core.configuration.SdkConfigManager
import com.valdaria.wmsdk.core.configuration.SdkInfo
import com.valdaria.wmsdk.core.firebase.FirebaseManager
import com.valdaria.wmsdk.core.log.DebugLogInfo
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.log.LogViewActivity
import com.valdaria.wmsdk.core.maintenance.MaintenanceRepository
import com.valdaria.wmsdk.core.maintenance.MaintenanceUsecase
import com.valdaria.wmsdk.core.maintenance.MaintenanceView
import com.valdaria.wmsdk.core.platform.DeviceInfo
import com.valdaria.wmsdk.core.platform.PlatformManager
import com.valdaria.wmsdk.core.util.webview.WMWebView
import com.lanririo.dc

import java.io.UnsupportedEncodingException
import java.net.SocketException
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CoreManager {

    companion object {
        /**
         * Built on first access and reused afterwards; Kotlin's default lazy mode synchronizes
         * that first build.
         */
        internal val instance by lazy {
            CoreManager()
        }

        @JvmStatic
        fun getInstance(): CoreManager {
            return instance
        }

        /**
         * showMaintenancePopup sets this to the caller's completion. The non-maintenance branch
         * invokes it with "close", and nothing here clears it afterwards.
         */
        var maintenanceViewCompletion: ((String) -> Unit)? = null

        internal fun getMaintenanceViewCompletion() = maintenanceViewCompletion
    }

    /**
     * Null until initSdk runs, and the private setter means only this class assigns it.
     */
    internal var context: Context? = null
        private set

    private var appId = ""
    private var gameEnv = ""
    private var appVersion = ""
    /**
     * Starts as Google, and setStoreType maps StoreType.None back to Google, so callers never read
     * None from the shared instance.
     */
    internal var storeType = StoreType.Google
        private set
    var screenOrientation = ScreenOrientation.Auto
        private set
    internal var language = ""
        private set

    /**
     * Generated once when the object is built, so the shared instance logs the same id on every
     * initSdk call for as long as it lives.
     */
    internal val traceId: String = UUID.randomUUID().toString()
    private var adjustId: String = ""

    var isNativeBuild = true
    var webviewCallback: (String) -> Unit = {}

    fun getAdjustId(): String {
        return adjustId
    }

    fun setAdjustId(adjustId: String) {
        this.adjustId = adjustId
    }

    fun getAppInstanceId(completion: (String) -> Unit) {
        FirebaseManager.getInstance().getAppInstanceId(completion)
    }

    fun getContext(): Context? {
        return context
    }

    fun getDeviceInfo(): DeviceInfo? {
        return PlatformManager.getInstance().getDeviceInfo()
    }

    /**
     * A getter with no backing field, so each read asks PlatformManager again and returns null
     * until a DeviceInfo has been set.
     */
    internal val deviceInfo: DeviceInfo? get() = getDeviceInfo()

    fun getLanguage(): String {
        return this.language
    }

    fun getSdkInfo(): SdkInfo {
        // Rebuilt from SdkConfigManager on every call, so the returned SdkInfo reflects later
        // setBuildType or setDebugMode changes instead of a snapshot.
        val sdkConfigManager = SdkConfigManager.getInstance()
        val clientId = sdkConfigManager.getClientId()
        val hostUrl = sdkConfigManager.getHostUrl()
        val buildType = sdkConfigManager.getBuildType()
        val debugMode = sdkConfigManager.getDebugMode()

        return SdkInfo(clientId, buildType, debugMode, hostUrl)
    }

    internal val sdkInfo: SdkInfo get() = getSdkInfo()

    fun getStoreType(): StoreType {
        return storeType
    }

    fun getVersion(): String {
        return dc.`_Ɣɓɏ`(-1256176046) + "(196)"
    }

    internal val version: String get() = getVersion()

    internal fun getScreenOrientation() = screenOrientation

    fun isInitSdk(): Boolean {
        val sdkConfigManager = SdkConfigManager.getInstance()
        val clientId = sdkConfigManager.getClientId()
        val buildType = sdkConfigManager.getBuildType()

        // Both parts must hold: clientId "abc" with BuildType.None gives false, and an empty
        // clientId gives false whatever the build type.
        val config = if (0 < clientId.length && buildType != BuildType.None) true else false
        LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-570386361) + config + dc.`_Ɣɓɏ`(-1256177510) + clientId + dc.`Ɏɒƌɍ`(1588430556) + buildType)

        return config
    }

    internal val isInitSdk: Boolean get() = isInitSdk()

    @Throws(UnsupportedEncodingException::class, SocketException::class)
    fun initSdk(
        context: Context,
        clientId: String,
        buildType: BuildType,
        debugMode: Boolean,
        appId: String,
        appVersion: String,
        gameEnv: String,

        storeType: StoreType = StoreType.Google,
        screenOrientation: ScreenOrientation = ScreenOrientation.Auto,
        completion: (Result) -> Unit
    ) {
        // Context and language are stored before any delegate runs, so code reached from the steps
        // below can already read them.
        this.context = context
        this.language = getDeviceLanguage(context)
        FirebaseManager.getInstance().init(context)

        // The DeviceInfo is built from the passed context, its uuid is logged next to traceId, and
        // it is then shared through PlatformManager for getDeviceInfo.
        val deviceInfo = DeviceInfo(context)
        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-300110936) + traceId + dc.`_͎̒__`(2095307483) + deviceInfo.uuid)
        PlatformManager.getInstance().setDeviceInfo(deviceInfo)
        this.screenOrientation = screenOrientation

        this.appId = appId
        this.gameEnv = gameEnv
        this.appVersion = appVersion
        this.storeType = storeType

        // Save initSdk related properties to SharedPreferences
        val sharedPreferences = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        // Each put uses its own editor and apply, giving three separate asynchronous writes; the
        // completion below does not wait for them to reach disk.
        sharedPreferences.edit().putString(dc.`Ɏɒƌɍ`(1589421908), appId).apply()
        sharedPreferences.edit().putString(dc.`Ɍ_ǌȓ`(-301806840), gameEnv).apply()
        sharedPreferences.edit().putString(dc.`ʒˍɒȎ`(-568622977), appVersion).apply()

        val sdkConfigManager = SdkConfigManager.getInstance()
        // The caller's completion runs only inside this callback, so the timing and thread of the
        // completion are whatever SdkConfigManager uses.
        sdkConfigManager.initSdk(clientId, buildType, debugMode) { result ->
            val resultJson = result.toJson()
            // The debug log is sent before completion, carrying the result as JSON together with
            // every initSdk argument.
            sendDebugLogForInitSdk(
                dc.`ˑȑ̑Ǝ`(1842642606), context, clientId, buildType, debugMode,
                appId, appVersion, gameEnv,
                screenOrientation,
                resultJson
            )
            completion.invoke(result)
        }
    }

    // Function to request app review
    fun requestReview() {
        // Get the stored context
        val context = this.context ?: return

        // Check if the context is an Activity
        if (context !is Activity) {
            // Launching the review flow needs an Activity, so a non-Activity context only logs and
            // returns.
            LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-570385537))
            return
        }

        // Initialize the review manager
        val manager = ReviewManagerFactory.create(context)

        // Request the review flow
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Get the review info object if successful
                LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-570388105))

                // request and task are the same Task object here, so result is read only after
                // isSuccessful has been checked.
                val reviewInfo = request.result

                // Launch the in-app review flow
                manager.launchReviewFlow(context, reviewInfo)
            } else {
                // There was some problem, log or handle the error
                val exception = task.exception
                // A failure is only logged, and the outcome of launchReviewFlow is not observed at
                // all.
                LogManager.getInstance().pushLog("RequestReview: Exception: ${exception}")
            }
        }
    }

    fun sendDebugLog(logInfo: DebugLogInfo) {
        LogManager.getInstance().sendLog(logInfo)
    }

    @JvmOverloads
    fun sendEventLog(eventType: Int, data: String, event: String = "") {
        // Only two codes are routed: LevelUp sends data without the event name, Custom sends both,
        // and any other code is only logged.
        if (eventType == EventType.LevelUp.code) {
            FirebaseManager.getInstance().sendEventLog(eventType, data)
        } else if (eventType == EventType.Custom.code) {
            FirebaseManager.getInstance().sendCustomEventLog(event, data)
        } else {
            LogManager.getInstance().pushLog("Not Supported EventType: ${eventType}")
        }
    }

    fun sendExceptionLog(exception: Exception) {
        FirebaseManager.getInstance().sendExceptionLog(exception)
    }

    fun setBuildType(buildType: BuildType, completion: (Result) -> Unit) {
        val sdkConfigManager = SdkConfigManager.getInstance()
        sdkConfigManager.setBuildType(buildType, completion)
    }

    // Setting user ID for Firebase Crashlytics
    fun setCrashlyticsUserId(userId: String) {
        FirebaseManager.getInstance().setCrashlyticsUserId(userId)
    }

    fun setDebugMode(debugMode: Boolean) {
        val sdkConfigManager = SdkConfigManager.getInstance()
        sdkConfigManager.setDebugMode(debugMode)
    }

    fun setGameEnv(gameEnv: String) {
        this.gameEnv = gameEnv
        // The field always changes, but the preference write happens only once initSdk has stored
        // a context.
        getInstance().context?.let {
            val sharedPreferences = it.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(dc.`Ɍ_ǌȓ`(-301806840), gameEnv).apply()
        }
    }

    fun setLanguage(language: String) {
        // Initialization here means SdkConfigManager reports a non-empty client id and a build
        // type other than None, not merely that initSdk was called.
        if (isInitSdk() == false) {
            LogManager.getInstance().pushLog("\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n" +
                "setLanguage is falied. Plaease check if the Core sdk has been initialized.\n" +
                "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
            return
        }
        this.language = language
    }

    fun setStoreType(storeType: StoreType) {
        if (isInitSdk() == false) {
            LogManager.getInstance().pushLog("\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n" +
                "setStoreType is falied. Plaease check if the Core sdk has been initialized.\n" +
                "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
            return
        }
        // None is treated as a request for the default, so it stores Google.
        if (storeType == StoreType.None) {
            this.storeType = StoreType.Google
            return
        }
        this.storeType = storeType
    }

    fun getStringForLanguage(context: Context, resId: Int): String {
        // With language "ko" this resolves resId from Korean resources when they exist; Android
        // falls back to default resources otherwise.
        val locale = Locale(getLanguage())
        val newConfig = Configuration(context.resources.configuration)
        newConfig.setLocale(locale)
        val newContext = context.createConfigurationContext(newConfig)
        return newContext.resources.getString(resId)
    }

    private fun getDeviceLanguage(context: Context): String {
        // Takes the first preferred locale, so a device set to en-US yields "en".
        val locale: Locale = context.resources.configuration.locales.get(0)
        return locale.language
    }

    private fun sendDebugLogForInitSdk(
                label: String,
                context: Context,
                clientId: String,
                buildType: BuildType,
                debugMode: Boolean,

                appId: String,
                appVersion: String,
                gameEnv: String,
                orientation: ScreenOrientation,
                result: String = ""
                ) {
        // The label is used as the log tag, and the message comes from a fixed dc value.
        val tag = label
        val logLevel = LogLevel.DEBUG
        val message = dc.`ʒˍɒȎ`(-570387865)

        // Creating a JsonObject
        val jsonObject = JsonObject().apply {
            addProperty(dc.`ˑȑ̑Ǝ`(1841618870), context.toString())
            addProperty("clientId", clientId)
            addProperty("buildType", buildType.name)
            addProperty("debugMode", debugMode)

            addProperty("appId", appId)
            addProperty("appVersion", appVersion)
            addProperty("gameEnv", gameEnv)
            addProperty("orientation", orientation.name)

            addProperty("result", result)
        }
        // All fields are packed into one JSON string and placed in the detail field of the debug
        // log.
        val extraData = jsonObject.toString() // Converting JsonObject to JSON string

        // Sending the JSON log
        sendDebugLog(DebugLogInfo(logLevel, tag, message, detail = extraData))
    }

    fun showLogView(context: Context) {
        val intent = Intent(context, LogViewActivity::class.java)
        // The log view opens without a transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        context.startActivity(intent)
    }

    fun showMaintenancePopup(completion: (String) -> Unit) {
        val clientId = SdkConfigManager.getInstance().getClientId()
        // Without a context or client id, the caller immediately receives "close" and the field
        // below is left unchanged.
        if (this.context == null || clientId.length == 0) {
            completion.invoke("close")
            return
        }

        val context = this.context
        // Stored before the asynchronous status check, so code reading
        // getMaintenanceViewCompletion later sees this caller's completion.
        maintenanceViewCompletion = completion
        MaintenanceUsecase(MaintenanceRepository()).checkStatus(callback = {
            LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842642110) + it)
            LogManager.getInstance().pushLog(dc.`Ɏɒƌɍ`(1588429724) + it.isMaintenanceStatus())

            if (it.isMaintenanceStatus()) {
                // In maintenance, the three URLs from the status and the theme code are passed as
                // extras; completion is not invoked on this branch.
                val intent = Intent(context, MaintenanceView::class.java)
                intent.putExtra(dc.`Ɏɒƌɍ`(1588654652), it.maintenanceUrl)
                intent.putExtra(dc.`ˑȑ̑Ǝ`(1842639182), it.noticeUrl)
                intent.putExtra(dc.`Ɏɒƌɍ`(1588429260), it.patchUrl)
                intent.putExtra(dc.`Ɏɒƌɍ`(1588643180), it.theme.code)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

                context?.startActivity(intent)
            } else {
                // The toast is posted to the main thread because this callback may run elsewhere,
                // and it uses the stored context with the current SDK language.
                GlobalScope.launch(Dispatchers.Default) {
                    withContext(Dispatchers.Main) {
                        val message = getStringForLanguage(this@CoreManager.context!!, R.string.failed_load_maintenance_info)
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show()
                    }
                }

                // "close" is delivered right after the toast is scheduled, without waiting for it
                // to appear.
                maintenanceViewCompletion?.invoke("close")
            }
        })
    }

    fun showWebView(
                activity: Activity,
                url: String,
                top: Boolean,
                hideCloseButton: Boolean,
                ignoreDailyMaxCount: Boolean,
                callback: (String) -> Unit) {
        // An empty url or client id returns silently, without storing or calling the callback.
        if (url.length == 0) {
            return
        }

        val sdkConfigManager = SdkConfigManager.getInstance()
        val clientId = sdkConfigManager.getClientId()
        if (clientId.length == 0) {
            return
        }

        val context = getInstance().getContext()

        // Assigned before the throttle check, so the callback is replaced even when the window
        // below causes an early return.
        this.webviewCallback = callback
        // The time check runs only when a context exists, the close button is shown and
        // ignoreDailyMaxCount is true; every other combination opens the page directly.
        if (context != null && hideCloseButton == false && ignoreDailyMaxCount == true) {
            val currentTime = System.currentTimeMillis()
            LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1256170046) + currentTime)

            val sharedPreferences = context.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
            // The key is built per url. A missing entry reads as 0L, so the gap equals the current
            // epoch milliseconds and passes either window.
            val lastTime = sharedPreferences.getLong(dc.`ˑȑ̑Ǝ`(1842637382) + url, 0L)
            val timeSinceLastShown = currentTime - lastTime
            LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842637182) + timeSinceLastShown)

            // Production uses a 24-hour window (86,400,000 ms) and other build types a one-minute
            // window (60,000 ms); a gap equal to the window still returns.
            if (getInstance().getSdkInfo().buildType == BuildType.Production) {
                val ms24h = 24L * 60 * 60 * 1000
                if (timeSinceLastShown <= ms24h) {
                    return
                }
                // After the gap passes, this url's stored time is written as 0L before the page
                // opens.
                sharedPreferences.edit().putLong(dc.`ˑȑ̑Ǝ`(1842637382) + url, 0L).apply()
            } else {
                val ms1min = 60L * 1000
                if (timeSinceLastShown <= ms1min) {
                    return
                }
                sharedPreferences.edit().putLong(dc.`ˑȑ̑Ǝ`(1842637382) + url, 0L).apply()
            }
        }

        // The activity is started from the activity argument, not from the stored context, and
        // carries url, top and both flags as extras.
        val intent = Intent(activity, WMWebView::class.java)
        intent.putExtra(dc.`Ɏɒƌɍ`(1588654652), url)
        intent.putExtra(dc.`Ɍ_ǌȓ`(-300109000), top)

        intent.putExtra(dc.`_͎̒__`(2095301979), hideCloseButton)
        intent.putExtra(dc.`ˑȑ̑Ǝ`(1842638798), ignoreDailyMaxCount)

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        activity.startActivity(intent)
    }
}
