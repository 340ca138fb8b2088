/*
 * Runs a payment flow inside an in-app web view. initialize picks the sign-in, payment and token
 * API addresses, and openWemixPay opens the view and starts a chain of steps. The chain runs
 * runValidation, then runPayment, runRefreshAccessToken or runAuth, each guarded by a StateMachine
 * transition, while JavaScript events from the page come back through handleWebViewEvent and
 * handleJsEvent. Tokens are kept in shared preferences, keyed by the field names of WemixPayData
 * and copied by reflection. The config, URLs, weak web view reference and stateMachine are shared
 * by every call, so initialize must run before openWemixPay.
 */
package com.valdaria.wemixpay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.valdaria.wemixcorekit.WemixCoreLog
import com.valdaria.wemixcorekit.WemixSDKVersion
import com.valdaria.wemixcorekit.utils.localdata.SecuredSharedPrefs
import com.valdaria.wemixcorekit.utils.localdata.SharedPrefs
import com.valdaria.wemixcorekit.webview.WemixWebView
import com.valdaria.wemixcorekit.webview.WemixWebViewEvent
import com.valdaria.wemixpay.data.NativeCalls
import com.valdaria.wemixpay.data.WemixPayBillingRequest
import com.valdaria.wemixpay.data.WemixPayData
import com.valdaria.wemixpay.data.WemixPayInitData
import com.valdaria.wemixpay.data.WemixPayResult
import com.valdaria.wemixpay.data.WemixPayState
import com.valdaria.wemixpay.data.WemixPayTokenApiResult
import com.valdaria.wemixpay.data.WemixReceiveNativeEvent
import com.valdaria.wemixpay.data.WemixSAuthInitData
import com.lanririo.dc

import java.lang.ref.WeakReference

import org.json.JSONObject

object WemixPay {
    //region Main Frames
    enum class WemixPayErrorCode(val value: Int) {
        /**
         * 503 is also the code the page can send in an Error event's code string;
         * handleWemixReceiveNativeEventComplete then tries one re-authentication instead of
         * reporting it.
         */
        TokenExpired(503),
        CloseWemixPayFail(1000),
        UserCanceled(1001),
        InvalidBillingRequest(1002),
        NotInitialized(1003),
        InvalidResponse(1004),
        NetworkError(1005)
    }

    /**
     * Reports an error as a WemixPayResult that carries the current request's uuid, so
     * billingRequest must already be set; openWemixPay sets it before any of its checks can call
     * here.
     */
    internal fun emitError(errorCode: Int) {
        stateMachine.notifyPayResult(
            WemixPayResult(WemixPayState.Error, errorCode, stateMachine.billingRequest.uuid)
        )
    }

    @JvmStatic
    fun getVersion(): WemixSDKVersion {
        // A new version object is built on each call, and only mobileVersion is filled in.
        return WemixSDKVersion().apply { mobileVersion = dc.`_͎̒__`(2097097083) }
    }
    //endregion

    //region Initialization & Setter
    private var wemixPayConfig: WemixPayConfig? = null
    /**
     * Defaults to EN until initialize or setLanguage replaces it; runAuth puts it into the sign-in
     * URL path, together with theme.
     */
    private var language = WemixPayLanguage.EN
    private var theme = WemixPayTheme.LIGHT

    /**
     * Set to true by the first initialize and never set back to false in this object; outside code
     * can only read it.
     */
    @JvmStatic
    var isInitialized = false
        private set

    @JvmStatic
    fun initialize(context: Context, wemixPayConfig: WemixPayConfig) {
        // Only the first config is kept. Later calls leave wemixPayConfig and isInitialized as
        // they are, but still rebuild the URLs, token manager, language and theme from the config
        // passed in.
        if (this.wemixPayConfig == null) {
            this.wemixPayConfig = wemixPayConfig
            isInitialized = true
            WemixCoreLog.Info("Core init done")
        }
        // The wmsdk.server setting, when given, points every host at that server (host names become its paths).
        val prefix = System.getProperty("wmsdk.server")?.let { "$it/" } ?: dc.`ˑȑ̑Ǝ`(1841749998)
        // Any env other than STAGE uses the production resource strings.
        if (wemixPayConfig.env == WemixPayEnv.STAGE) {
            wemixSAuthUrl = prefix + context.getString(R.string.wemixpay_stage_sauth)
            wemixPayUrl = prefix + context.getString(R.string.wemixpay_stage_pay)
            tokenManager = TokenManager(prefix + context.getString(R.string.wemixpay_stage_api))
        } else {
            wemixSAuthUrl = prefix + context.getString(R.string.wemixpay_prod_sauth)
            wemixPayUrl = prefix + context.getString(R.string.wemixpay_prod_pay)
            tokenManager = TokenManager(prefix + context.getString(R.string.wemixpay_prod_api))
        }
        // These overwrite any earlier setLanguage or setTheme calls.
        language = wemixPayConfig.language
        theme = wemixPayConfig.theme
        WemixCoreLog.Info("Core init call done :: $isInitialized")
    }

    @JvmStatic
    fun setLanguage(language: WemixPayLanguage) {
        this.language = language
    }

    @JvmStatic
    fun setTheme(theme: WemixPayTheme) {
        this.theme = theme
    }
    //endregion

    //region WemixPay Closing
    @JvmStatic
    fun closeWemixPay(context: Context): WemixPayResult {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        val activity = context as Activity
        // Returns CloseWemixPayFail when no view was ever opened or the view is already released.
        // The isInitialized check on the lateinit avoids UninitializedPropertyAccessException.
        if (!::webView.isInitialized || webView.get() == null) {
            return WemixPayResult(
                WemixPayState.Error,
                WemixPayErrorCode.CloseWemixPayFail.value
            )
        }
        // Closing is posted to the UI thread, so Success can be returned before the view has
        // actually closed.
        activity.runOnUiThread {
            webView.get()?.closeWebView(activity)
            webView.clear()
        }
        return WemixPayResult(WemixPayState.Success)
    }
    //endregion

    //region Clear Saved Informations
    @JvmStatic
    fun clearToken(context: Context) {
        // A blank WemixPayData is created only to get its saveName; every value stored under that
        // name is removed.
        val data = WemixPayData()
        SharedPrefs(context.applicationContext, data.saveName).clear()
    }
    //endregion

    //region Main Pay Frames
    private val stateMachine = StateMachine()
    /**
     * Held weakly, so get() can return null once the view is gone; clear() drops the reference
     * after a close, a cancel or an Exit event.
     */
    private lateinit var webView: WeakReference<WemixWebView>
    private lateinit var wemixSAuthUrl: String
    private lateinit var wemixPayUrl: String
    private lateinit var tokenManager: TokenManager
    
    @JvmStatic
    fun openWemixPay(context: Context, userGameId: String, request: WemixPayBillingRequest, callback: (WemixPayResult) -> Unit) {
        // When changeState refuses Ready, the call returns without invoking callback at all.
        if (!stateMachine.changeState(PayState.Ready)) return
        val activity = context as Activity
        stateMachine.activity = WeakReference(activity)
        stateMachine.userGameId = userGameId
        stateMachine.billingRequest = request
        stateMachine.callback = callback
        // Order matters: isInitialized is checked before wemixPayUrl, which is lateinit and only
        // assigned by initialize.
        if (!isInitialized) {
            WemixCoreLog.Error("WemixPay is not initiailized")
            emitError(WemixPayErrorCode.NotInitialized.value)
            return
        }
        if (wemixPayConfig == null || wemixPayUrl.isEmpty()) {
            WemixCoreLog.Error("WemixPay config is not set.")
            emitError(WemixPayErrorCode.InvalidBillingRequest.value)
            return
        }
        // An empty uuid is rejected because each result reported for this request carries it.
        if (request.uuid.isEmpty()) {
            emitError(WemixPayErrorCode.InvalidBillingRequest.value)
            return
        }
        // The web view is created on the UI thread, and its events are bound before runValidation
        // starts the token check.
        activity.runOnUiThread {
            webView = WeakReference(WemixWebView.openWebView(activity, dc.`ʒˍɒȎ`(-569097537), false, false, false))
            webView.get()?.bindEvent { event: WemixWebViewEvent, payload: String ->
                handleWebViewEvent(event, payload)
            }
            runValidation()
        }
    }

    /**
     * Only JSEVENT and CANCEL are acted on; every other web view event is ignored.
     */
    internal fun handleWebViewEvent(event: WemixWebViewEvent, payload: String) {
        when (event) {
            WemixWebViewEvent.JSEVENT -> {
                handleJsEvent(payload)
            }
            WemixWebViewEvent.CANCEL -> {
                emitError(WemixPayErrorCode.UserCanceled.value)
                webView.clear()
            }
            else -> {}
        }
    }

    private fun handleWemixReceiveNativeEventComplete(
        jObject: JSONObject?
    ) {
        // The datas value is itself a JSON string, so it is parsed a second time. Any failure
        // along the chain gives null instead of an exception.
        val data = runCatchingDebug<JSONObject> { JSONObject(jObject!!.getString("datas")) }
        val status = runCatchingDebug { data?.getInt(dc.`ʒˍɒȎ`(-569125753)) }
        // An unknown status number gives a null payStatus, and so a null result. The final else
        // then notifies nothing, and the state is still reset.
        val payStatus = WemixPayState.fromValue(status)
        val uuid = runCatchingDebug { data?.getString("uuid") }
        if (status == null || uuid == null) {
            emitError(WemixPayErrorCode.InvalidResponse.value)
            return
        }
        // Results built from the page start with errorCode 0; only the Error branch sets a real
        // code.
        val result = if (payStatus != null) WemixPayResult(payStatus, 0, uuid) else null
        if (result?.status == WemixPayState.Exit) {
            // Exit event: close the web view
            WemixCoreLog.Info("WemixWebView :: Enter Exit Here")
            stateMachine.activity.get()?.let {
                webView.get()?.closeWebView(it)
            }
            webView.clear()
        } else if (result?.status == WemixPayState.Error) {
            // Error event: the numeric code starts after the first three characters
            val error = runCatchingDebug { data!!.getString(dc.`ˑȑ̑Ǝ`(1842208358)).substring(3) }
            // Example: if the text after the first three characters is 503, errorCode is 503 and
            // the token-expired path runs. Non-numeric text, or a value shorter than three
            // characters, ends as null and is reported as InvalidResponse.
            val errorCode = error?.toIntOrNull()
            if (errorCode == null) {
                emitError(WemixPayErrorCode.InvalidResponse.value)
                return
            }
            // Error Code 503 : Token Expired
            result.errorCode = errorCode
            if (errorCode == WemixPayErrorCode.TokenExpired.value) {
                // runAuth returns false when the Auth transition is refused, when this flow has
                // already retried once, or when the activity is gone; the original error is then
                // passed on.
                if (!runAuth(true)) {
                    stateMachine.notifyPayResult(result)
                } else return // the sign-in page is loading: this flow waits for its new tokens
            } else {
                stateMachine.notifyPayResult(result)
            }
        } else {
            // Normal Event
            result?.let { stateMachine.notifyPayResult(it) }
        }
        // Reached on every path except the two InvalidResponse returns and a started
        // re-authentication.
        stateMachine.reset()
    }
    //endregion

    //region WebView Frames
    private fun handleJsEvent(jsonStr: String) {
        // Unparseable JSON leaves jObject null, so type is null and the final else reports
        // InvalidResponse.
        val jObject = runCatchingDebug<JSONObject> { JSONObject(jsonStr) }
        val type = runCatchingDebug { jObject?.get("type") }
        // A String type means a token hand-off from the sign-in page, and an Int type is a native
        // event number. Any other type, or a missing key, counts as an invalid response.
        if (type is String) {
            if (type == dc.`Ɍ_ǌȓ`(-301865216)) {
                val data = runCatchingDebug<JSONObject> { jObject!!.getJSONObject("data") }
                val accessToken = runCatchingDebug { data?.getString("accessToken") }
                val refreshToken = runCatchingDebug { data?.getString(dc.`_Ɣɓɏ`(-1254273654)) }
                if (accessToken == null || refreshToken == null) {
                    emitError(WemixPayErrorCode.InvalidResponse.value)
                    return
                }
                // Tokens are stored together with the current user id, so isUserValid can later
                // reject them for a different user.
                val saveData = WemixPayData(stateMachine.userGameId, accessToken, refreshToken)
                // If the activity is gone, nothing is saved, but runPayment still runs; it then
                // finds no activity and resets the state.
                stateMachine.activity.get()?.let { activity ->
                    val sharedPref = if (saveData.isSecure)
                        SecuredSharedPrefs(activity.applicationContext, saveData.saveName)
                    else
                        SharedPrefs(activity.applicationContext, saveData.saveName)
                    // Each declared field is written with its own name as the key. Only Int, Long
                    // and String fields are stored; fields of other types are skipped.
                    saveData.javaClass.declaredFields.forEach { field ->
                        field.isAccessible = true
                        val fieldName = field.name
                        val fieldType = field.type
                        when (fieldType) {
                            Int::class.javaPrimitiveType ->
                                sharedPref.write(fieldName, field.getInt(saveData))
                            Long::class.javaPrimitiveType ->
                                sharedPref.write(fieldName, field.getLong(saveData))
                            String::class.java ->
                                sharedPref.write(fieldName, field.get(saveData) as? String)
                        }
                        field.isAccessible = false
                    }
                }
                // createInitData reads the tokens back from storage, so they must be written
                // before this call.
                runPayment()
            } else {
                // Ignore other unknown event
            }
        } else if (type is Int) {
            val receiveEvent = WemixReceiveNativeEvent.fromValue(type)
            // An unrecognised number is handled as COMPLETE, so it still reaches the result
            // parser.
            when (receiveEvent ?: WemixReceiveNativeEvent.COMPLETE) {
                WemixReceiveNativeEvent.COMPLETE -> {
                    handleWemixReceiveNativeEventComplete(jObject)
                }
                else -> {
                    // Ignore other Status
                }
            }

        } else {
            emitError(WemixPayErrorCode.InvalidResponse.value)
        }
    }

    @JvmStatic
    fun forceRefreshWebView(activity: Activity) {
        // Before the first openWemixPay there is no view to bring forward (closeWemixPay checks the same).
        if (::webView.isInitialized) webView.get()?.forceRefreshWebView(activity)
    }
    //endregion

    //region Helpers
    private fun isUserValid(data: WemixPayData): Boolean {
        // Example: tokens stored for user a count as absent when the current payment is for user
        // b, and runValidation then goes to runAuth.
        if (data.accessToken.isNullOrEmpty() || data.refreshToken.isNullOrEmpty())
            return false
        if (data.userGameId != stateMachine.userGameId)
            return false
        return true
    }

    /**
     * Reads stored data the same reflective way as runValidation. The tokens are copied into the
     * payload only when they belong to the current user; otherwise the payload carries just
     * language, host and uuid from the request.
     */
    private fun createInitData(context: Context, request: WemixPayBillingRequest): WemixPayInitData {
        val sharedPref = WemixPayData()
        val data = if (sharedPref.isSecure)
            SecuredSharedPrefs(context, sharedPref.saveName)
        else
            SharedPrefs(context, sharedPref.saveName)
        sharedPref.javaClass.declaredFields.forEach { field ->
            field.isAccessible = true
            val fieldName = field.name
            val fieldType = field.type
            when (fieldType) {
                Int::class.javaPrimitiveType ->
                    data.readInt(fieldName)?.let {
                        field.setInt(sharedPref, it)
                    }
                Long::class.javaPrimitiveType ->
                    data.readLong(fieldName)?.let {
                        field.setLong(sharedPref, it)
                    }
                String::class.java ->
                    data.readString(fieldName)?.let {
                        field.set(sharedPref, it)
                    }
            }
            field.isAccessible = false
        }

        WemixCoreLog.Info("Get Saved Account")
        WemixCoreLog.Log(dc.`Ɏɒƌɍ`(1588645516) + sharedPref.userGameId)

        val isUserValid = isUserValid(sharedPref)
        // Written with its full name because the WemixPayEnv compared in initialize is a different
        // type.
        val env = com.valdaria.wemixpay.data.WemixPayEnv()
        env.language = request.language
        env.host = request.host
        env.uuid = request.uuid
        if (isUserValid) {
            env.access_token = sharedPref.accessToken ?: ""
            env.refresh_token = sharedPref.refreshToken ?: ""
        }
        return WemixPayInitData(NativeCalls(), env)
    }

    /**
     * Any exception from block becomes null, including the NullPointerException from a !! on null,
     * so callers check for null instead of catching.
     */
    private inline fun <T> runCatchingDebug(block: () -> T): T? {
        return runCatching { block() }.getOrNull()
    }

    /**
     * Missing or foreign tokens go straight to sign-in; otherwise the access token is checked on a
     * background thread.
     */
    private fun runValidation() {
        if (!stateMachine.changeState(PayState.Validation)) return
        val context = stateMachine.activity.get()?.applicationContext
        if (context == null) {
            stateMachine.reset()
            return
        }
        val data = WemixPayData()
        val sharedPref = if (data.isSecure)
            SecuredSharedPrefs(context, data.saveName)
        else
            SharedPrefs(context, data.saveName)
        data.javaClass.declaredFields.forEach { field ->
            field.isAccessible = true
            val fieldName = field.name
            val fieldType = field.type
            when (fieldType) {
                Int::class.javaPrimitiveType ->
                    sharedPref.readInt(fieldName)?.let {
                        field.setInt(data, it)
                    }
                Long::class.javaPrimitiveType ->
                    sharedPref.readLong(fieldName)?.let {
                        field.setLong(data, it)
                    }
                String::class.java ->
                    sharedPref.readString(fieldName)?.let {
                        field.set(data, it)
                    }
            }
            field.isAccessible = false
        }
        if (!this.isUserValid(data)) {
            runAuth(false)
            return
        }
        // The network call runs off the main thread. Its callback posts back to the main looper
        // because the next steps drive the web view.
        Thread {
            tokenManager.validateAccessToken(data) { result: WemixPayTokenApiResult ->
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    if (result == WemixPayTokenApiResult.Success) {
                        runPayment()
                    } else {
                        // Any result other than Success, not only expiry, tries a refresh next.
                        runRefreshAccessToken(data)
                    }
                }
            }
        }.start()
    }

    /**
     * Makes no state transition of its own; it returns early only when the activity has been
     * released.
     */
    internal fun runRefreshAccessToken(data: WemixPayData) {
        val context = stateMachine.activity.get()?.applicationContext
        if (context == null) {
            stateMachine.reset()
            return
        }
        Thread {
            tokenManager.refreshAccessToken(data) { result: WemixPayTokenApiResult, refreshedData: WemixPayData ->
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    if (result == WemixPayTokenApiResult.Success) {
                        val sharedPref =
                            if (refreshedData.isSecure) SecuredSharedPrefs(
                                context,
                                refreshedData.saveName
                            ) else SharedPrefs(
                                context, refreshedData.saveName
                            )
                        // The refreshed fields replace the stored ones key by key before payment
                        // starts, so createInitData picks up the new tokens.
                        refreshedData.javaClass.declaredFields.forEach { field ->
                            field.isAccessible = true
                            val fieldName = field.name
                            val fieldType = field.type
                            when (fieldType) {
                                Int::class.javaPrimitiveType -> sharedPref.write(
                                    fieldName,
                                    field.getInt(refreshedData)
                                )
                                Long::class.javaPrimitiveType -> sharedPref.write(
                                    fieldName,
                                    field.getLong(refreshedData)
                                )
                                String::class.java -> sharedPref.write(
                                    fieldName,
                                    field.get(refreshedData) as? String
                                )
                            }
                            field.isAccessible = false
                        }
                        runPayment()
                    }
                    else if (result == WemixPayTokenApiResult.NetworkError) {
                        emitError(WemixPayErrorCode.NetworkError.value)
                    }
                    else if (result == WemixPayTokenApiResult.DataError) {
                        emitError(WemixPayErrorCode.InvalidResponse.value)
                    }
                    else {
                        // Any other result falls back to a full sign-in, which clears the stored
                        // tokens.
                        runAuth(false)
                    }
                }
            }
        }.start()
    }

    /**
     * Returns true only when the sign-in page was asked to load; callers treat false as meaning no
     * sign-in is under way.
     */
    internal fun runAuth(alreadyGetToken: Boolean): Boolean {
        if (!stateMachine.changeState(PayState.Auth)) return false
        if (stateMachine.isAlreadyRetryAuth) return false
        // A true argument marks that this flow has used its one re-authentication after a token
        // expiry, so a second expiry is reported instead of looping.
        stateMachine.isAlreadyRetryAuth = alreadyGetToken
        val activity = stateMachine.activity.get() ?: run {
            stateMachine.reset()
            return false
        }
        // Stored tokens are cleared before the sign-in page loads, so the old ones are never
        // reused.
        this.clearToken(activity.applicationContext)
        val url = "$wemixSAuthUrl/${this.language}${dc.`Ɍ_ǌȓ`(-301864496)}${this.theme}"
        // The init script is sent right after the load request. The new tokens arrive later as a
        // String-typed JS event, which handleJsEvent stores before it calls runPayment.
        webView.get()?.loadUrl(activity,url)
        val authDataStr = Gson().toJson(WemixSAuthInitData())
        webView.get()?.executeJs(activity, dc.`ʒˍɒȎ`(-568467729) + authDataStr + ")")
        return true
    }

    /**
     * Builds the payment payload, loads the payment page and then injects a script that carries
     * the payload as JSON.
     */
    internal fun runPayment() {
        if (!stateMachine.changeState(PayState.Payment)) return
        val context = stateMachine.activity.get()?.applicationContext
        val activity = stateMachine.activity.get()
        if (context == null || activity == null) {
            stateMachine.reset()
            return
        }
        val payData = createInitData(context, stateMachine.billingRequest)
        val payDataStr = Gson().toJson(payData)
        val js = dc.`ȍɎˏ̏`(-1670117947) + "1" + dc.`ʒˍɒȎ`(-569375113) + payDataStr + ")"
        // Depending on whether wemixPayUrl ends with a slash, with a fixed suffix (compared in
        // lower case) or with neither, one of two joining strings or nothing is appended. Then
        // comes a parameter string and the current Unix time in seconds, so each call gives a
        // different URL; for example, 12345678 ms becomes 12345.
        val url = StringBuilder()
            .append(this.wemixPayUrl)
            .run {
                if (this@WemixPay.wemixPayUrl.endsWith("/")) {
                    append(dc.`ȍɎˏ̏`(-1670118643))
                } else {
                    val lowerCaseUrl = this@WemixPay.wemixPayUrl.lowercase()
                    if (lowerCaseUrl.endsWith(dc.`ˑȑ̑Ǝ`(1841903414))) {
                        append(dc.`_Ɣɓɏ`(-1254293478))
                    } else {
                        this
                    }
                }
            }
            .append(dc.`Ɍ_ǌȓ`(-301863464))
            .append(System.currentTimeMillis() / 1000)
            .toString()
        webView.get()?.loadUrl(activity, url)
        webView.get()?.executeJs(activity, js)
    }
    //endregion
}
