/*
 * Connects game-side pub/sub messages to the WemixPay SDK. prepare registers every handler on one
 * Messenger. Fire-and-forget topics are subscribed and call WemixPay only when ContextManager has
 * an activity. Synchronous ones are handled and return a Payload. Initialization also listens to
 * WemixWebView state, and the open-pay callback uses that state to either publish its result at
 * once or hold it in deferred until the web view reports CLOSED.
 */
package com.valdaria.wemixpay.gamebridge

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valdaria.wemixcorekit.WemixCoreLog
import com.valdaria.wemixcorekit.bridge.ContextManager
import com.valdaria.wemixcorekit.pubsub.Messenger
import com.valdaria.wemixcorekit.pubsub.data.Message
import com.valdaria.wemixcorekit.pubsub.data.Payload
import com.valdaria.wemixcorekit.pubsub.data.SdkType
import com.valdaria.wemixcorekit.pubsub.data.Topic
import com.valdaria.wemixcorekit.webview.WemixWebView
import com.valdaria.wemixcorekit.webview.WemixWebViewState
import com.valdaria.wemixpay.WemixPay
import com.valdaria.wemixpay.WemixPayConfig
import com.valdaria.wemixpay.WemixPayEnv
import com.valdaria.wemixpay.WemixPayLanguage
import com.valdaria.wemixpay.WemixPayTheme
import com.valdaria.wemixpay.data.OpenWemixPayData
import com.valdaria.wemixpay.data.SingleInt
import com.valdaria.wemixpay.data.WemixPayMobileInitConfig
import com.valdaria.wemixpay.data.WemixPayResult
import com.valdaria.wemixpay.data.WemixPayState
import com.valdaria.wemixpay.data.WemixPayStateAdapter
import com.valdaria.wemixpay.gamebridge.data.BooleanJson
import com.lanririo.dc

object WemixPayBridge {
    private const val KEY_SUB_WEMIX_PAY_INITIALIZE = "WEMIX::PAY::INITIALIZE"
    private const val KEY_SUB_WEMIX_PAY_SET_LANGUAGE = "WEMIX::PAY::SET_LANGUAGE"
    private const val KEY_SUB_WEMIX_PAY_SET_THEME = "WEMIX::PAY::SET_THEME"
    private const val KEY_SUB_WEMIX_PAY_OPEN_WEMIX_PAY = "WEMIX::PAY::OPEN_WEMIX_PAY"
    private const val KEY_PUB_WEMIX_PAY_OPEN_WEMIX_PAY_RESULT = "WEMIX::PAY::OPEN_WEMIX_PAY_RESULT"
    private const val KEY_SYNC_WEMIX_PAY_CLOSE_WEMIX_PAY = "WEMIX::PAY::CLOSE_WEMIX_PAY"
    private const val KEY_SUB_WEMIX_PAY_CLEAR_TOKEN = "WEMIX::PAY::CLEAR_TOKEN"
    private const val KEY_SUB_UNITY_FORECE_REFRESH_WEBVIEW = "WEMIX::UNITY::FORECE_REFRESH_WEBVIEW"
    private const val KEY_SYNC_GET_VERSION = "WEMIX::PAY::GET_VERSION"
    private const val KEY_SYNC_WEMIX_PAY_IS_INITIALIZED = "WEMIX::PAY::IS_INITIALIZED"

    private var isDeferred = false
    /**
     * Holds at most one result; a second result arriving while the web view is open overwrites the
     * first.
     */
    private var deferred: WemixPayResult? = null
    private val messenger = Messenger()
    /**
     * Shared by every published or returned WemixPayResult payload, so all of them use the same
     * Gson set up with WemixPayStateAdapter.
     */
    private val wemixPayResultGson = GsonBuilder().registerTypeAdapter(WemixPayState::class.java, WemixPayStateAdapter()).create()

    /**
     * Starts CLOSED, so results delivered before any web view state change are published at once.
     */
    private var webViewState = WemixWebViewState.CLOSED

    /**
     * Must run before any of these messages arrive; until then nothing is subscribed or handled.
     */
    fun prepare() {
        messenger.subscribe(dc.Ɏɒƌɍ(1588640908)) { onInitialize(it) }
        messenger.subscribe(dc.`_͎̒__`(2097082003)) { onSetLanguage(it) }
        messenger.subscribe(dc.`ˑȑ̑Ǝ`(1841906342)) { onSetTheme(it) }
        messenger.subscribe(dc._Ɣɓɏ(-1254263014)) { onOpenWemixPay(it) }
        messenger.handle(dc.`ˑȑ̑Ǝ`(1841905934)) { onCloseWemixPay(it) }
        messenger.subscribe(dc.Ɏɒƌɍ(1588637948)) { onClearToken(it) }
        messenger.subscribe(dc.`_͎̒__`(2097080955)) { onForceRefresh(it) }

        // sync
        messenger.handle(dc.Ɍ_ǌȓ(-301883984)) { onGetVersion(it) }
        messenger.handle(dc._Ɣɓɏ(-1254263918)) { onIsInitialized(it) }
    }

    private fun onInitialize(message: Message) {
        // Raw env, language and theme values are mapped through each enum's fromValue before the
        // config is built.
        val rawConfig = Gson().fromJson(message.payload.json, WemixPayMobileInitConfig::class.java)
        val config = WemixPayConfig(
            env = WemixPayEnv.fromValue(rawConfig.env),
            language = WemixPayLanguage.fromValue(rawConfig.language),
            theme = WemixPayTheme.fromValue(rawConfig.theme)
        )
        WemixCoreLog.Info(dc.`ʍȍ͏͔`(-176499247) + config.env + dc.ʒˍɒȎ(-569375113) + config.theme)

        // With no current activity, initialization is skipped, but the listener below is still
        // registered.
        ContextManager.activity?.also { WemixPay.initialize(it, config) }

        // A result that arrived while the web view was open is delivered once it closes
        WemixWebView.addStateListener { state ->
            webViewState = state
            // Only the CLOSED transition flushes; an OPENED update just records the state for
            // onOpenWemixPayResult.
            if (webViewState == WemixWebViewState.CLOSED) {
                deferred?.also {
                    messenger.publish(Topic(dc._Ɣɓɏ(-1254272654), SdkType.Game), Payload(it, wemixPayResultGson))
                    // Clearing after publishing keeps the same result from being sent again on a
                    // later close.
                    resetResultState()
                }
            }
        }
    }

    private fun onSetLanguage(message: Message) {
        // The payload is a SingleInt whose value is mapped to a language; it is ignored if no
        // activity is present.
        val language = WemixPayLanguage.fromValue(Gson().fromJson(message.payload.json, SingleInt::class.java).value)
        ContextManager.activity?.also { WemixPay.setLanguage(language) }
    }

    private fun onSetTheme(message: Message) {
        val theme = WemixPayTheme.fromValue(Gson().fromJson(message.payload.json, SingleInt::class.java).value)
        ContextManager.activity?.also { WemixPay.setTheme(theme) }
    }

    private fun onOpenWemixPay(message: Message) {
        val data = Gson().fromJson(message.payload.json, OpenWemixPayData::class.java)
        ContextManager.activity?.also {
            // The result comes back through onOpenWemixPayResult rather than as a return value.
            WemixPay.openWemixPay(it, data.userGameId, data.request, ::onOpenWemixPayResult)
        }
    }

    private fun onOpenWemixPayResult(wemixPayResult: WemixPayResult) {
        // Example: a result arrives while OPENED, so it is stored; the next CLOSED state from the
        // listener in onInitialize publishes it.
        if (webViewState == WemixWebViewState.OPENED) {
            setResultState(wemixPayResult)
        } else {
            messenger.publish(Topic(dc._Ɣɓɏ(-1254272654), SdkType.Game), Payload(wemixPayResult, wemixPayResultGson))
        }
    }

    private fun onCloseWemixPay(message: Message): Payload {
        // Without an activity the caller still gets a payload: an Error result with code 1000 and
        // an empty message.
        val result = ContextManager.activity?.let { WemixPay.closeWemixPay(it) } ?: WemixPayResult(WemixPayState.Error, 1000, "")
        return Payload(result, wemixPayResultGson)
    }

    private fun onClearToken(message: Message) {
        ContextManager.activity?.also { WemixPay.clearToken(it) }
    }

    private fun onForceRefresh(message: Message) {
        ContextManager.activity?.also { WemixPay.forceRefreshWebView(it) }
    }

    // sync

    private fun onGetVersion(message: Message): Payload {
        val result = WemixPay.getVersion()
        // Only the mobile version from getVersion is returned, wrapped in PayInfoPayload.
        return Payload(PayInfoPayload(result.mobileVersion)).also { it.json }
    }

    private fun onIsInitialized(message: Message): Payload {
        // Wrapped in BooleanJson to form the synchronous reply payload.
        val result = WemixPay.isInitialized
        return Payload(BooleanJson(result))
    }

    private fun resetResultState() {
        isDeferred = false
        deferred = null
    }

    /**
     * Called only while the web view is OPENED; publishing is left to the CLOSED listener.
     */
    private fun setResultState(result: WemixPayResult) {
        isDeferred = true
        deferred = result
    }
}
