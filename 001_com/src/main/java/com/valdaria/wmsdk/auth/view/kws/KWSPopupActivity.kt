/*
 * Shows a full-screen web page and turns the page's reply into an activity result; a success reply
 * marks the current user as having agreed to terms. onCreate reads the base URL, auth URL and app
 * id from the launching intent, configures the WebView and the window, then calls loadUrl, which
 * joins those values with the user's token, platform id, client id and language into the address
 * to open. The page replies through onResultForParentConsent, which either finishes with success
 * or goes through handledError; the close button goes through closeWebView. Each of these paths
 * writes a code and a message into the activity's own intent, sets RESULT_OK and finishes, so
 * callers must tell outcomes apart by the code extra. KWSWebViewClient keeps navigation under the
 * base URL inside the WebView and swaps in a local error page when a page fails to load.
 */
package com.valdaria.wmsdk.auth.view.kws

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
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
import com.valdaria.wmsdk.auth.view.UtilActivity
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import org.json.JSONObject

class KWSPopupActivity : AppCompatActivity()
{
    companion object
    {
        const val KWS_WEB_VIEW_INTENT_KEY_URL = "KWS_WEB_VIEW_INTENT_KEY_URL"
        // onCreate reads the auth URL and app id extras under these keys; a missing extra becomes
        // an empty string.
        const val KWS_WEB_VIEW_INTENT_KEY_AUTH_URL = "KWS_WEB_VIEW_INTENT_KEY_AUTH_URL"
        const val KWS_WEB_VIEW_INTENT_KEY_APP_ID = "KWS_WEB_VIEW_INTENT_KEY_APP_ID"

        // Keys of the fallback debug-log object that handledError sends when it gets no JSON.
        private const val SEND_DEBUG_ERROR_MESSAGE_KEY = "errorCode"
        private const val SEND_DEBUG_ERROR_TYPE_KEY = "errorType"
    }

    private lateinit var binding: ActivityKwsWebviewBinding

    private lateinit var webView: WebView

    /**
     * All three are lateinit and assigned at the start of onCreate, so loadUrl and the WebView
     * client must not run before that.
     */
    private lateinit var baseUrl: String
    private lateinit var authUrl: String
    private lateinit var appId: String

    override fun onCreate(savedInstanceState: Bundle?)
    {
        dc.`Ǝ͒_ʒ_3`(this)
        super.onCreate(savedInstanceState)

        binding = ActivityKwsWebviewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        hideSystemUI(this)
        applySafeAreaInsets(binding.root)

        UtilActivity.assistActivity(this)

        baseUrl = intent.getStringExtra(dc.Ɍ_ǌȓ(-301809408)) ?: ""
        authUrl = intent.getStringExtra(KWS_WEB_VIEW_INTENT_KEY_AUTH_URL) ?: ""
        appId = intent.getStringExtra(KWS_WEB_VIEW_INTENT_KEY_APP_ID) ?: ""

        webView = binding.kwsWebView
        // The client is set before the first loadUrl, so errors and redirects on the initial page
        // already go through KWSWebViewClient.
        webView.webViewClient = KWSWebViewClient()

        with(webView.settings) {
            useWideViewPort = false

            cacheMode = WebSettings.LOAD_NO_CACHE
            allowContentAccess = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            setSupportZoom(false)
            setSupportMultipleWindows(true)
        }

        // Fully transparent, so the layout behind the WebView shows through until the page paints.
        webView.setBackgroundColor(0x00000000)
        // This is registered before loadUrl because an injected interface only becomes visible to
        // a page loaded after the call. It exposes onResultForParentConsent to the page.
        webView.addJavascriptInterface(this, dc.`ɒɏ̎ʌ`(1516222299))

        setOrientation()

        loadUrl()

        // The close button reports a cancellation through closeWebView. onBackPressed does
        // nothing, so this button and the page's reply are the only ways out.
        binding.closeButton.setOnClickListener(View.OnClickListener {
            closeWebView("WEBVIEW_CLOSED")
        })
    }

    private inner class KWSWebViewClient: WebViewClient()
    {
        /**
         * Both flags stop the error page from being loaded more than once. onPageStarted clears
         * isPageLoadingFinished, and onPageFinished clears isErrorPageLoading once the error page
         * itself has loaded.
         */
        private var isPageLoadingFinished = false
        private var isErrorPageLoading = false

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean
        {
            if(request == null) return false

            val urlString = request.url.toString()

            // A URL under baseUrl returns false and loads in place. Any other URL is sent to
            // another activity with the request URL as its data. If no activity can take it, the
            // exception message is logged. True is returned in both cases, so the WebView never
            // opens it.
            return if (urlString.startsWith(baseUrl)) {
                false
            } else {
                val newIntent = Intent(dc.`ˏ͔͑Ɏ`(107963591)).setData(request.url)
                try {
                    startActivity(newIntent)
                } catch (e: ActivityNotFoundException) {
                    LogManager.getInstance().pushLog("${e.message}")
                }
                true
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            isErrorPageLoading = false
            isPageLoadingFinished = true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            isPageLoadingFinished = false
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
        {
            // The older callback fires only on pre-M platforms. It has no request, so every error
            // it reports is treated like a main-frame error.
            LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-805277715) + errorCode + dc.`_̍_̓_`(-741025935) + description)

            // 네트워크 연결이 끊어졌을 때만 대응한다.
            when(errorCode)
            {
                WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_UNKNOWN ->
                {
                    // The error page replaces only a load that has not finished yet. An error
                    // after onPageFinished leaves the shown page as it is.
                    if(!isErrorPageLoading && !isPageLoadingFinished)
                    {
                        isErrorPageLoading = true
                        view?.loadUrl("file:///android_res/raw/error_page.html")
                    }
                }
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            val errorCode = error?.errorCode
            val errorMessage = error?.description
            LogManager.getInstance().pushLog(dc.`ʒ_͏ƌ`(-805277715) + errorCode + dc.`_̍_̓_`(-741025935) + errorMessage)

            // 네트워크 연결이 끊어졌을 때만 대응한다.
            when(errorCode)
            {
                WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_UNKNOWN ->
                {
                    // A null request gives null for isForMainFrame, and null != false is true. So
                    // only a null request or a main-frame request can trigger the error page, and
                    // a failed sub-resource such as an image is ignored.
                    if(request?.isForMainFrame != false && !isErrorPageLoading && !isPageLoadingFinished)
                    {
                        isErrorPageLoading = true
                        view?.loadUrl("file:///android_res/raw/error_page.html")
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun onResultForParentConsent(message: String)
    {
        val keyParentConsent = dc.`ɒˎ͎͒`(1264664662)
        try
        {
            val rootJson = JSONObject(message)
            val code = rootJson.getInt("code")
            val message = rootJson.getString("message")
            val errorMessage: JSONObject? = rootJson.optJSONObject("error")
            when(code)
            {
                1 -> // 성공
                {
                    // This is set before finishing, so the caller sees the agreed state when the
                    // result arrives.
                    AuthManager.getInstance().user.isAgreedTerms = true

                    with(intent) {
                        putExtra(dc.`ȍɎˏ̏`(-1669906867), Define.SDK_RESULT_SUCCESS)
                        putExtra(dc.`_͎̒__`(2096997915), message)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }
                else ->
                {
                    // If "error" is absent, the page's code is reported without an error object.
                    val error = errorMessage?.let { JsonParser.parseString(it.toString()) as JsonObject }
                    // For example, {"code":3,"message":"x"} with no "error" field passes json =
                    // null, and handledError then logs its fallback object.
                    handledError(code, message, json = error)
                }
            }
        }
        catch (e: Exception)
        {
            // The inner message val exists only inside try, so here message is the raw string the
            // page sent. It is kept for the debug log.
            val debug = JsonObject().apply {
                addProperty(keyParentConsent, message)
            }

            // Any parse failure is reported as InvalidResponseData. The exception's message is
            // used, or its class name when the message is null.
            handledError(
                WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code,
                message = e.message ?: e.javaClass.simpleName,
                json = debug
            )
        }
    }

    private fun loadUrl()
    {
        val user = AuthManager.getInstance().user
        val token = user.accessToken
        val platformId = user.platformUid
        val clientId = CoreManager.getInstance().getSdkInfo().clientId
        val language = CoreManager.getInstance().getLanguage()

        // The address is built by plain string concatenation with fixed segments in between, so
        // none of the values are URL-encoded.
        val url = "${baseUrl}/$language${dc.`ɒˎ͎͒`(1265058590)}$authUrl${dc.`ʒ_͏ƌ`(-805278131)}$token${dc.`ǌʑɔǎ`(-112627718)}$clientId${dc.`_̍_̓_`(-741025679)}$appId${dc.`ǌʑɔǎ`(-112627966)}$platformId${dc.`ǒɎɍɔ`(-2033416028)}"
        webView.loadUrl(url)
    }

    /**
     * The result extras are set on the activity's own intent before finish. The debug log gets the
     * caller's JSON, or a fixed type and message object when json is null.
     */
    private fun handledError(errorCode: Int, message: String, json: JsonObject?)
    {
        with(intent)
        {
            putExtra(dc.`ȍɎˏ̏`(-1669906867), errorCode)
            putExtra(dc.`_͎̒__`(2096997915), message)
        }
        setResult(RESULT_OK, intent)

        if (json == null) {
            sendDebugLog("OnResultForKWS", JsonObject().apply {
                addProperty(SEND_DEBUG_ERROR_TYPE_KEY, dc.`ɒɏ̎ʌ`(1515249915))
                addProperty(SEND_DEBUG_ERROR_MESSAGE_KEY, dc.`_̍_̓_`(-741026735))
            })
        } else {
            sendDebugLog("OnResultForKWS", json)
        }

        finish()
    }

    private fun setOrientation()
    {
        // Maps the SDK's orientation setting to the sensor-driven variants, so the screen can
        // still flip between the two sides of the same orientation. Any other value allows every
        // orientation.
        val orientation = when(CoreManager.getInstance().getScreenOrientation())
        {
            WMSDKCore.ScreenOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            WMSDKCore.ScreenOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }

        requestedOrientation = orientation
    }

    private fun closeWebView(message: String?)
    {
        with(intent) {
            // Closing by the button always reports CancelLogin, never a plain success.
            putExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.CancelLogin.code)
            putExtra(dc.`_͎̒__`(2096997915), message)
        }
        setResult(RESULT_OK, intent)
        finish()
    }


    override fun onBackPressed()
    {

    }

    override fun onTouchEvent(event: MotionEvent): Boolean
    {
        // It returns true, so every touch that reaches the activity counts as consumed.
        dc.`Ǝ͒_ʒ_2`(event)

        return true
    }

    private fun applySafeAreaInsets(mainContainer: View)
    {
        // hideSystemUI lets content draw under the cutout. This padding then pulls the root's
        // content back inside the safe area. On API 28 and later with no cutout, and below API 28
        // in all cases, the padding is zero.
        mainContainer.setOnApplyWindowInsetsListener { view, insets ->

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                insets.displayCutout?.let { safeInset ->

                    view.setPadding(
                        safeInset.safeInsetLeft,
                        safeInset.safeInsetTop,
                        safeInset.safeInsetRight,
                        safeInset.safeInsetBottom
                    )
                } ?: run {
                    view.setPadding(0, 0, 0, 0)
                }
            }
            // Notch 없는 기기들은 안전영역이 없다(P 미만은 일단 Notch가 없는 것으로 판단한다. 잘 모름...)
            else
            {
                view.setPadding(0, 0, 0, 0)
            }

            // The insets are returned unchanged, so child views still receive them.
            insets
        }
    }

    private fun hideSystemUI(activity: android.app.Activity)
    {
        // Turning off decor fitting lets the layout extend under the hidden bars. Swiping brings
        // the bars back only for a moment.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)

        val windowInsetsController = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            val attributes = activity.window.attributes
            // SHORT_EDGES lets the window draw into the cutout on the short edges;
            // applySafeAreaInsets then pads content out of it.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = attributes
        }
    }

}
