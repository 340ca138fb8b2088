/*
 * Manages push notifications through one lazily created shared instance. initSdk stores the
 * activity and asks PushRepository for a token; on success it marks the manager initialized. Most
 * later operations must first pass checkPrepareSdk, which needs both the core SDK flag and that
 * initialized flag. Token, permission and status values live in the shared pushInfo, while read
 * reports and status calls go through PushPlatform. handlePushIntent parses incoming push intents,
 * and a deep link that arrives with no listener is parked in pendingIntent until initSdk succeeds
 * or a listener is set.
 */
package com.valdaria.wmsdk.push.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.push.base.WMSDKPush
import com.valdaria.wmsdk.push.entity.PushInfo
import com.valdaria.wmsdk.push.entity.PushPlatform
import com.valdaria.wmsdk.push.entity.PushRepository
import com.valdaria.wmsdk.push.view.NotificationSettingPopup
import com.lanririo.dc

import java.io.UnsupportedEncodingException

class PushManager {
    companion object {
        /**
         * The lazy delegate builds the single PushManager on first access, and every caller shares
         * its state, including pushInfo and pendingIntent.
         */
        @JvmStatic
        val instance: PushManager by lazy { PushManager() }
    }

    private val pushRepository = PushRepository()
    /**
     * Set true only by a successful initPush callback and reset to false on failure;
     * checkPrepareSdk rejects calls while it is false.
     */
    private var isInitialized = false

    // MARK: Info
    private var activity: Activity? = null
    /**
     * Assigned only in initSdk, so reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var applicationContext: Context
    /**
     * Null until initSdk stores the activity, and checkPrepareSdk skips its preference lookup
     * while it is null.
     */
    var context: Context? = null
        private set
    private var deepLinkListener: DeepLinkListener? = null

    /**
     * Shared state that getPushStatus returns through toString; each initSdk call clears and
     * refills it.
     */
    internal val pushInfo = PushInfo()

    // Push intent kept until the SDK is ready or a deep link listener is set
    private var pendingIntent: Intent? = null

    /**
     * Returns true only when the core SDK reports initialized and initSdk has succeeded; the
     * preference lookup in between only logs and never changes the result.
     */
    private fun checkPrepareSdk(): Boolean {
        if (!CoreManager.instance.isInitSdk) {
            LogManager.instance.pushLog(dc.`ɒˎ͎͒`(1266327206))
            return false
        }

        context?.let {
            val preferences = it.getSharedPreferences(dc.`ǌʑɔǎ`(-112702862), Context.MODE_PRIVATE)
            // An empty stored value is logged but does not stop the call.
            if (preferences?.getString(dc.`ǌʑɔǎ`(-112591134), "").toString().isEmpty()) {
                LogManager.instance.pushLog(dc.`ɒˎ͎͒`(1266324406))
            }
        }

        if (!isInitialized) {
            LogManager.instance.pushLog(dc.`_̍_̓_`(-741799727) + isInitialized)
            return false
        }
        return true
    }

    /**
     * Reports false whenever initSdk has not stored an activity.
     */
    private fun checkNotificationPermission(): Boolean {
        activity?.let {
            // On Android 13 and later, the runtime permission named by the dc string decides;
            // earlier versions fall back to the app-level notification switch.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                LogManager.instance.pushLog(dc.`ɒˎ͎͒`(1266325742))
                ContextCompat.checkSelfPermission(
                    it, dc.`ʒ_͏ƌ`(-803369195)
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                NotificationManagerCompat.from(it).areNotificationsEnabled()
            }
        }
        return false
    }

    /**
     * Reports the push id as read, then delivers or parks the deep link. Each extra is removed
     * once handled, so an intent seen again through onNewIntent or initSdk is not reported or
     * delivered twice.
     */
    private fun handlePushIntent(intent: Intent?) {
        if (intent == null) {
            LogManager.instance.pushLog(dc.`ɒɏ̎ʌ`(1515010627))
            return
        }

        LogManager.instance.pushLog(dc.`_̍_̓_`(-741798703) + intent.getStringExtra(dc.`ˏ͔͑Ɏ`(109038319)) + dc.`ǒɎɍɔ`(-2033001708) + intent.getStringExtra(dc.`_̍_̓_`(-740633375)))

        val pushId = intent.getStringExtra(dc.`ˏ͔͑Ɏ`(109038319))
        if (pushId != null) {
            LogManager.instance.pushLog(dc.`ˏ͔͑Ɏ`(108807079) + pushId)
            // The read report is fire-and-forget, and its result code is only logged.
            PushPlatform().postPushRead(pushId) { resultCode ->
                LogManager.instance.pushLog(dc.`ɔɍǏʏ`(912288384) + resultCode)
            }
            // Removed before the copy below is made, so a parked intent replays the deep link
            // without posting the read again.
            intent.removeExtra(dc.`ˏ͔͑Ɏ`(109038319))
        }

        val deepLink = intent.getStringExtra(dc.`_̍_̓_`(-740633375))
        if (deepLink != null) {
            LogManager.instance.pushLog(dc.`ɔɍǏʏ`(912263608) + deepLink + dc.`ɒˎ͎͒`(1266346214) + deepLinkListener)

            deepLinkListener?.let {
                LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033115076) + deepLink)

                it.onDeepLinkReceived(deepLink)
                // Clearing here ends a replay, so setDeepLinkListener will not deliver the same
                // link again.
                pendingIntent = null
            } ?: run {
                LogManager.instance.pushLog(dc.`ɒɏ̎ʌ`(1515013011) + deepLink)
                // Copies the intent before its deep link extra is removed on the next step; the
                // copy replaces any earlier pending intent, so only the latest link waits.
                pendingIntent = Intent(intent)
            }
            intent.removeExtra(dc.`_̍_̓_`(-740633375))
        }
    }

    // SDK Initialize
    fun initSdk(activity: Activity, completion: (Any) -> Unit) {
        LogManager.instance.pushLog(dc.`ǌʑɔǎ`(-111880830) + activity)

        // When the core SDK is not ready, completion is never invoked, so the caller gets no
        // callback at all.
        if (!CoreManager.instance.isInitSdk) {
            LogManager.instance.pushLog("[ERROR] initSdk: Push SDK initialization failed. Weplat Core SDK is not initialized.")
            return
        }

        // Stored before the token request, so showNotificationSettingPopup can use the activity
        // while initialization is still pending.
        this.activity = activity
        this.applicationContext = activity.applicationContext
        this.context = activity

        // Drops the earlier token and flags and fixes the type to the FCM ordinal.
        pushInfo.clear()
        pushInfo.type = WMSDKPush.PushServiceType.FCM.ordinal
        LogManager.instance.pushLog(dc.`ǌʑɔǎ`(-111881038))

        pushRepository.initPush { resultCode, result ->
            LogManager.instance.pushLog(dc.`ɒˎ͎͒`(1266323438) + resultCode + dc.`_̍_̓_`(-741682167) + result)

            if (resultCode == WMSDKCore.ResultCode.Success.ordinal) {
                LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-803364299))

                pushInfo.pushToken = result
                // Set before completion runs, so code inside the completion can already pass
                // checkPrepareSdk.
                isInitialized = true

                completion(resultCode)

                val pushIdFromIntent = activity.intent?.getStringExtra(dc.`ˏ͔͑Ɏ`(109038319))
                val deepLinkFromIntent = activity.intent?.getStringExtra("deeplink")
                LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-803364739) + pushIdFromIntent + " deeplink: " + deepLinkFromIntent)

                // The activity's intent is handled first, then any pendingIntent kept before
                // initialization.
                val earlierIntent = pendingIntent
                // pendingIntent was captured beforehand because handling the activity intent with
                // no listener overwrites pendingIntent with a copy of that intent; without the
                // capture the earlier intent would be lost.
                activity.intent?.let {
                    LogManager.instance.pushLog("PushManager: initSdk: handlePushIntent: activity.intent")
                    handlePushIntent(it)
                }
                earlierIntent?.let {
                    LogManager.instance.pushLog(dc.`ǌʑɔǎ`(-111891158))
                    handlePushIntent(it)
                }
            } else {
                LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-803361459))

                // Only the permission refusal code touches isAllow; other failure codes leave it
                // unchanged here.
                if (resultCode == WMSDKPush.ErrorCodePush.NotAllowPermission.code) {
                    LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033102892))
                    pushInfo.isAllow = false
                }
                // Any failure resets the flag, so a failing repeat of initSdk also disables a
                // manager that had succeeded before.
                isInitialized = false
                completion(resultCode)
            }
        }
    }

    fun getVersion(): String {
        LogManager.instance.pushLog(dc.`ɒɏ̎ʌ`(1515014315) + dc.`ʒ_͏ƌ`(-803354523) + dc.`ǒɎɍɔ`(-2033111980) + "96")
        return dc.`ʒ_͏ƌ`(-803354523) + "(96)"
    }

    // Push Notification Enable/Disable (External Checker)
    fun isAllowPush(completion: (Any) -> Unit) {
        // Reports false rather than an error code when the manager is not ready, the same value a
        // denied permission gives.
        if (!checkPrepareSdk()) {
            LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033110700))
            completion(false)
            return
        }

        // Refreshes the cached flag on every call instead of relying on the value from initSdk.
        pushInfo.isAllow = checkNotificationPermission()
        LogManager.instance.pushLog(dc.`ɔɍǏʏ`(912268448) + pushInfo.isAllow)

        completion(pushInfo.isAllow)
    }

    /**
     * Runs without checkPrepareSdk: it opens NotificationSettingPopup only when the permission is
     * missing and an activity is stored; otherwise it returns silently.
     */
    fun showNotificationSettingPopup() {
        if (checkNotificationPermission()) {
            LogManager.instance.pushLog(dc.`ˏ͔͑Ɏ`(108798671))
            return
        } else {
            LogManager.instance.pushLog(dc.`ˏ͔͑Ɏ`(108796991))
        }

        activity?.let { it.startActivity(Intent(it, NotificationSettingPopup::class.java)) }
    }

    fun getPushToken(): String {
        // The empty string also counts as a missing token in getPushStatus and setPushStatus.
        if (!checkPrepareSdk()) {
            LogManager.instance.pushLog(dc.`ɒɏ̎ʌ`(1515015467))
            return ""
        }

        val pushToken = pushInfo.pushToken
        LogManager.instance.pushLog(dc.`ǌʑɔǎ`(-111884126) + pushToken)
        return pushToken
    }

    @Throws(UnsupportedEncodingException::class)
    fun getPushStatus(completion: (Any) -> Unit) {
        // Every path hands completion a String: an error code converted with toString, the server
        // result code as text, or pushInfo.toString() after a successful fetch.
        if (!checkPrepareSdk()) {
            LogManager.instance.pushLog(dc.`ǌʑɔǎ`(-111885726))
            completion(WMSDKPush.ErrorCodePush.NotPrepared.code.toString())
            return
        }

        if (getPushToken().isEmpty()) {
            LogManager.instance.pushLog(dc.`_̍_̓_`(-741770327))
            completion(WMSDKPush.ErrorCodePush.InvalidPushToken.code.toString())
            return
        }

        LogManager.instance.pushLog(dc.`ɔɍǏʏ`(912261680))
        PushPlatform().getPushStatus(getPushToken()) { resultCode, result ->
            LogManager.instance.pushLog(dc.`ˏ͔͑Ɏ`(108813447) + resultCode + dc.`ʒ_͏ƌ`(-803363307) + result)

            if (resultCode == WMSDKCore.ResultCode.Success.ordinal) {
                // A success code with a null body is reported as InvalidResponseData and leaves
                // pushInfo untouched.
                result?.let {
                    // The server values overwrite the cached fields so that pushInfo.toString()
                    // reflects them.
                    pushInfo.isOn = it.isOn
                    pushInfo.isOnNight = it.isOnNight
                    pushInfo.isOnDate = it.isOnDate
                    pushInfo.isOnNightDate = it.isOnNightDate
                    completion(pushInfo.toString())
                } ?: run {
                    completion(WMSDKPush.ErrorCodePush.InvalidResponseData.code.toString())
                }
            } else {
                completion(resultCode.toString())
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun setPushStatus(isOn: Boolean, isOnNight: Boolean, completion: (Any) -> Unit) {
        // Unlike getPushStatus, the codes passed to completion here stay numeric rather than
        // strings.
        if (!checkPrepareSdk()) {
            LogManager.instance.pushLog("PushManager: setPushStatus: checkPrepareSdk: false")
            completion(WMSDKPush.ErrorCodePush.NotPrepared.code)
            return
        }

        if (getPushToken().isEmpty()) {
            LogManager.instance.pushLog("PushManager: setPushStatus: getPushToken().isEmpty")
            completion(WMSDKPush.ErrorCodePush.InvalidPushToken.code)
            return
        }

        LogManager.instance.pushLog(dc.`ɔɍǏʏ`(912266656) + isOn + dc.`ʒ_͏ƌ`(-803307931) + isOnNight)
        PushPlatform().setPushStatus(getPushToken(), isOn, isOnNight) { resultCode ->
            LogManager.instance.pushLog(dc.`ɒˎ͎͒`(1266320454) + resultCode)

            if (resultCode == WMSDKCore.ResultCode.Success.ordinal) {
                LogManager.instance.pushLog(dc.`ǌʑɔǎ`(-111889150))
                // The cached flags change only after the server accepts them; on failure pushInfo
                // keeps its previous values and the raw result code is passed on.
                pushInfo.isOn = isOn
                pushInfo.isOnNight = isOnNight
            } else {
                LogManager.instance.pushLog(dc.`_̍_̓_`(-741801215))
            }

            completion(resultCode)
        }
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun subscribePushTopic(topic: String) {
        if (!checkPrepareSdk()) {
            LogManager.instance.pushLog(dc.`ɒˎ͎͒`(1266338182) + topic)
            return
        }

        // The activity is not passed to the repository; with no stored activity, the subscription
        // is skipped without a log.
        activity?.let {
            pushRepository.subscribeTopic(topic)
        }
    }

    fun unsubscribePushTopic(topic: String) {
        if (!checkPrepareSdk()) {
            LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-803347395) + topic)
            return
        }

        // With no stored activity, the unsubscription is skipped the same silent way.
        activity?.let {
            pushRepository.unsubscribeTopic(topic)
        }
    }

    fun setDeepLinkListener(deepLinkListener: DeepLinkListener?) {
        LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-803348795) + deepLinkListener)
        // The listener is stored before the readiness check, so one set early is used when initSdk
        // later replays the pending intent.
        this.deepLinkListener = deepLinkListener

        if (!checkPrepareSdk()) {
            LogManager.instance.pushLog("PushManager: setDeepLinkListener: checkPrepareSdk: false")
            return
        }

        LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-803349083) + pendingIntent)

        // The replay delivers the parked deep link and clears pendingIntent; if the listener
        // passed here is null, the intent is copied back into pendingIntent instead.
        pendingIntent?.let {
            LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-803348795) + this.deepLinkListener + dc.`_̍_̓_`(-741773743) + it)
            handlePushIntent(pendingIntent)
        }
    }

    /**
     * While the manager is not ready, the whole intent is kept so that both its push id and its
     * deep link can be processed later.
     */
    fun onNewIntent(intent: Intent) {
        LogManager.instance.pushLog(dc.`ɔɍǏʏ`(912268672) + intent)
        if (checkPrepareSdk()) {
            LogManager.instance.pushLog(dc.`_̍_̓_`(-741776167))
            handlePushIntent(intent)
        } else {
            LogManager.instance.pushLog(dc.`ɒɏ̎ʌ`(1515016563))
            // Kept as-is, replacing any earlier pending intent. It is replayed by
            // setDeepLinkListener, or by initSdk after the activity's intent.
            pendingIntent = intent
        }
    }

    /**
     * Receives the deep link strings taken from push intents, either at once or when a parked
     * intent is replayed.
     */
    interface DeepLinkListener {
        fun onDeepLinkReceived(deepLink: String)
    }
}
