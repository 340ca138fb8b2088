/*
 * Shows a full-screen WebView popup for a parent-consent page and reports the outcome to the
 * caller through its own intent and setResult. onCreate reads three strings from the launching
 * intent, configures the WebView with this activity exposed to page scripts, sets orientation and
 * loads a URL built from those strings plus user and SDK state. The page answers through
 * onResultForParentConsent, which either marks the user as consented or goes through handledError,
 * while the close button goes through closeWebView. Each of these three finishing paths sets
 * RESULT_OK, so callers must read the outcome from the intent extras. KWSWebViewClient keeps
 * same-origin navigation inside the WebView and swaps in a bundled error page on host-lookup or
 * unknown failures.
 */
package com.valdaria.wmsdk.auth.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.pm.ActivityInfo
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.DisplayCutout
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.sendDebugLog
import com.valdaria.wmsdk.auth.databinding.ActivityKwsWebviewBinding
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import org.json.JSONObject

class KWSPopupActivity : AppCompatActivity() {

    private lateinit var binding: ActivityKwsWebviewBinding

    private lateinit var webView: WebView

    /**
     * Read once in onCreate; a missing extra becomes an empty string rather than a null, and
     * baseUrl also drives the origin check in KWSWebViewClient.
     */
    private lateinit var baseUrl: String
    private lateinit var authUrl: String
    private lateinit var appId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`ǒȓʔȍ`(this)
        super.onCreate(savedInstanceState)
        binding = ActivityKwsWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Hiding the bars makes the layout edge-to-edge, so the safe-area padding applied next is
        // what keeps content out of a display cutout.
        hideSystemUI(this)
        binding.root.applySafeAreaInsets()

        UtilActivity.assistActivity(this)
        baseUrl = intent.getStringExtra(dc.`_͍ǌ͎ƒ`(-3243858)).orEmpty()
        authUrl = intent.getStringExtra(dc.`ǓɒƓɒ`(-1541426972)).orEmpty()
        appId = intent.getStringExtra(dc.`ǓɒƓɒ`(-1541426700)).orEmpty()

        // Stored in the lateinit field because loadUrl reads it, so this block must run before
        // loadUrl.
        binding.kwsWebView.let { webView ->
            this.webView = webView
            webView.webViewClient = KWSWebViewClient()
            webView.settings.apply {
                useWideViewPort = false
                cacheMode = WebSettings.LOAD_NO_CACHE
                allowContentAccess = true
                allowFileAccess = false
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                setSupportZoom(false)
                setSupportMultipleWindows(true)
            }

            webView.setBackgroundColor(Color.TRANSPARENT)
            // Only methods marked @JavascriptInterface, here onResultForParentConsent, are
            // callable from the page under this name.
            webView.addJavascriptInterface(this, dc.`Ɍˍ̔ƌ`(-285740173))

        }

        setOrientation()
        // Must follow the extras being read and the WebView being set up, since the URL is built
        // from those fields.
        loadUrl()

        binding.closeButton.setOnClickListener {
            closeWebView("WEBVIEW_CLOSED")
        }
    }

    // Back navigation is disabled; the popup is closed through its close button.
    override fun onBackPressed() {
    }

    /**
     * Called by page script on a WebView thread, not the main thread. message must be a JSON
     * object with an int "code", a string under the data key and an optional "error" object; code
     * 1 means success. For example, a code of 3 with an error object goes to handledError(3, data,
     * error), while a missing "code" throws and is reported as InvalidResponseData.
     */
    @JavascriptInterface
    fun onResultForParentConsent(message: String) {
        val KEY_DATA = dc.`_̔ɌɑȌ`(616340079)
        val KEY_ERROR = "error"

        val KEY_RESULT = "code"

        try {

            val responseCode: Int
            val data: String
            val error: JSONObject?
            with(JSONObject(message)) {
                responseCode = getInt(KEY_RESULT)
                data = getString(KEY_DATA)
                error = optJSONObject(KEY_ERROR)
            }

            if (responseCode != 1) {
                // Converts the org.json error into a Gson JsonObject by re-parsing its text,
                // because handledError and sendDebugLog take Gson objects.
                val errorMap = error?.let { JsonParser.parseString("$it") as JsonObject }
                handledError(responseCode, data, errorMap)
                return
            }

            val user = AuthManager.instance.user

            // The shared user is updated before finishing, so the caller sees consent as granted
            // when it handles the result.
            user.agreedTerms = true
            user.parentConsentRequired = false
            user.parentConsentWebViewUrl = ""
            intent.putExtra("INTENT_CODE_KEY", Define.SDK_RESULT_SUCCESS)
            intent.putExtra("INTENT_DATA_KEY", data)
            setResult(RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            // The raw message is kept in the debug payload, while the exception text becomes the
            // data extra.
            val err = JsonObject().apply {
                addProperty(dc.`ǍƒǏʑ`(-856152206), message)
            }
            val errorMessage = e.message ?: e::class.java.simpleName
            handledError(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, errorMessage, err)
        }
    }

    private fun setOrientation() {
        // Any orientation other than Landscape or Portrait falls back to following the sensor
        // freely.
        requestedOrientation = when (CoreManager.instance.screenOrientation) {
            WMSDKCore.ScreenOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            WMSDKCore.ScreenOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }

    }

    private fun loadUrl() {
        val user = AuthManager.instance.user
        val accessToken = user.accessToken
        val platformUid = user.platformUid
        val clientId = CoreManager.instance.sdkInfo.clientId
        val language = CoreManager.instance.language
        // Path is baseUrl, a slash, the language, a fixed segment and authUrl, followed by fixed
        // separators carrying accessToken, clientId, appId and platformUid in that order.
        val url = StringBuilder()
            .append(baseUrl)
            .append('/').append(language).append(dc.`_͑͏ǒ̏`(1736210657))
            .append(authUrl)
            .append(dc.`_͍ǌ͎ƒ`(-3152170)).append(accessToken)
            .append(dc.`ǍƒǏʑ`(-855709998)).append(clientId)
            .append(dc.`Ƒ̌ǎʓ`(-440933283)).append(appId)
            .append(dc.`ǍƒǏʑ`(-855709814)).append(platformUid)
            .append(dc.`_͍ǌ͎ƒ`(-3151962)).toString()
        webView.loadUrl(url)
    }

    /**
     * Returning true consumes every touch that reaches the activity itself.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dc.`ǒȓʔȍ`(event)
        return true
    }

    private fun closeWebView(logMessage: String) {
        // Closing by the button is reported as CancelLogin, with the given text as the log extra.
        intent.putExtra(dc.`Ƒ̌ǎʓ`(-441031531), WMSDKAuth.ErrorCodeAuth.CancelLogin.code)
        intent.putExtra(dc.`ʑ_Ǐˎ`(347020896), logMessage)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun isBaseOrigin(url: Uri): Boolean {
        val base = Uri.parse(baseUrl)
        val baseHost = base.host
        if (baseHost.isNullOrEmpty()) return false
        return url.scheme.equals(base.scheme, ignoreCase = true) &&
            baseHost.equals(url.host, ignoreCase = true) &&
            url.port == base.port
    }

    private fun View.applySafeAreaInsets() {
        // Padding is reset on every insets pass, to the cutout's safe insets where one exists and
        // to zero otherwise; the insets are returned unconsumed.
        setOnApplyWindowInsetsListener { view, insets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val cutout: DisplayCutout? = insets.displayCutout
                if (cutout != null) {
                    view.setPadding(
                        cutout.safeInsetLeft,
                        cutout.safeInsetTop,
                        cutout.safeInsetRight,
                        cutout.safeInsetBottom
                    )
                } else {
                    view.setPadding(0, 0, 0, 0)
                }
            } else {
                view.setPadding(0, 0, 0, 0)
            }
            insets
        }
    }

    private inner class KWSWebViewClient : WebViewClient() {

        /**
         * Together these flags stop the error page from being loaded repeatedly and from replacing
         * a page that already finished loading.
         */
        private var isErrorPageLoading = false
        private var isPageLoadingFinished = false

        /**
         * false lets the WebView load the URL itself; true means it was handled here. A URL stays
         * inside only if it both starts with baseUrl as text and has the same origin; anything
         * else goes to another activity, and the WebView still skips it when no activity can take
         * it.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request ?: return false
            request.url.toString().let {
                if (it.startsWith(baseUrl) && isBaseOrigin(request.url)) {
                    return false
                }
                val intent = Intent(dc.`Ɍˍ̔ƌ`(-285845141)).setData(request.url)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    LogManager.instance.pushLog("${e.message}")
                }
                return true
            }
        }

        override fun onReceivedError(view: WebView?,
                                     request: WebResourceRequest?,
                                     error: WebResourceError?) {
            val errorCode = error?.errorCode
            val description = error?.description
            LogManager.instance.pushLog("${dc.`ʑ_Ǐˎ`(347038240)}$errorCode${dc.`_͍ǌ͎ƒ`(-3153290)}$description")
            // Only host-lookup and unknown errors trigger the error page; all others are just
            // logged.
            if (errorCode != ERROR_HOST_LOOKUP && errorCode != ERROR_UNKNOWN) {
                return
            }
            // Failures of subresources such as images or scripts leave the current page in place.
            if (request?.isForMainFrame == false) { return }
            if (isErrorPageLoading || isPageLoadingFinished) { return }
            isErrorPageLoading = true
            view?.loadUrl("file:///android_res/raw/error_page.html")
        }

        /**
         * Older overload without request details, so it cannot filter by main frame.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            LogManager.instance.pushLog("${dc.`ʑ_Ǐˎ`(347038240)}$errorCode${dc.`_͍ǌ͎ƒ`(-3153290)}$description")
            if (errorCode != ERROR_HOST_LOOKUP && errorCode != ERROR_UNKNOWN) { return }
            if (isErrorPageLoading || isPageLoadingFinished) { return }
            isErrorPageLoading = true
            view?.loadUrl("file:///android_res/raw/error_page.html")
        }

        /**
         * Cleared on each new navigation so a failure during it can still show the error page.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            isPageLoadingFinished = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Also clears isErrorPageLoading once the error page itself finishes, letting a later
            // failure show it again.
            isErrorPageLoading = false
            isPageLoadingFinished = true
        }
    }

    private fun hideSystemUI(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        val windowInsetsController = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // Bars stay hidden but can be revealed briefly by a swipe.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = activity.window.attributes
            // On API 28 and above, content may extend into the cutout on the short edges, which
            // the safe-area padding then offsets.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = lp
        }
    }

    /**
     * Stores the code and message as result extras, sends a debug log with the given data or a
     * fixed fallback object when it is null, then finishes.
     */
    private fun handledError(code: Int, message: String, data: JsonObject?) {
        intent.putExtra(dc.`Ƒ̌ǎʓ`(-441031531), code)
        intent.putExtra("INTENT_DATA_KEY", message)
        setResult(RESULT_OK, intent)
        sendDebugLog("OnResultForKWS", data ?: JsonObject().apply {
            addProperty(SEND_DEBUG_ERROR_TYPE_KEY, dc.`ǍƒǏʑ`(-855710902))
            addProperty(SEND_DEBUG_ERROR_MESSAGE_KEY, dc.`ǍƒǏʑ`(-855711702))
        })
        finish()
    }

    companion object {
        const val KWS_WEB_VIEW_INTENT_KEY_URL = "KWS_WEB_VIEW_INTENT_KEY_URL"
        const val KWS_WEB_VIEW_INTENT_KEY_AUTH_URL = "KWS_WEB_VIEW_INTENT_KEY_AUTH_URL"
        const val KWS_WEB_VIEW_INTENT_KEY_APP_ID = "KWS_WEB_VIEW_INTENT_KEY_APP_ID"
        private const val SEND_DEBUG_ERROR_TYPE_KEY = "errorType"
        private const val SEND_DEBUG_ERROR_MESSAGE_KEY = "errorCode"
    }

}
