/*
 * Shows a TOTP verification web page in a WebView and turns the page's reply into an activity
 * result. onCreate builds the page address from an intent extra plus language and platform query
 * parameters, sets up the WebView, and registers the activity itself as a JavaScript bridge so the
 * page can call onResultForTotp, copyClipboard and getUUID. Every exit path (close button, page
 * cancel, success, server error, unreadable reply) writes the same three extras onto the launching
 * intent, sets RESULT_OK and finishes. Callers must therefore tell outcomes apart by the code
 * extra, not the result code. An inner WebViewClient swaps in a bundled offline page when the main
 * load cannot connect.
 */
package com.valdaria.wmsdk.auth.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.JsonObject
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.hideSystemUI
import com.valdaria.wmsdk.auth.base.sendDebugLogForTotp
import com.valdaria.wmsdk.auth.databinding.ActivityTotpLoginWebviewBinding
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import androidx.appcompat.app.AppCompatActivity

import org.json.JSONObject

internal class TOTPLoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTotpLoginWebviewBinding
    /**
     * Built in onCreate and empty until then; it is also passed as the context of every debug log
     * sent by handledError and onResultForTotp.
     */
    private var url: String = ""

    companion object {
        const val TOTP_WEB_VIEW_INTENT_KEY_URL = "TOTP_WEB_VIEW_INTENT_KEY_URL"
        private const val TOTP_WEB_VIEW_CLOSED_MESSAGE = "WEBVIEW_CLOSED"
        /**
         * Code 0 from the page means cancel and 1 is handled inline as success; any other value
         * goes to handledError.
         */
        private const val SERVER_RESPONSE_CODE_TOTP_CANCEL = 0
        private const val SERVER_RESPONSE_CODE_TOTP_ERROR = -1
        private const val SEND_DEBUG_ERROR_TYPE_KEY = "errorType"
        private const val SEND_DEBUG_ERROR_MESSAGE_KEY = "errorCode"
    }

    //webview의 X버튼을 눌러서 종료될때
    private fun closeWebView(msg: String) {
        // Reports cancellation: the code extra carries CancelLogin and the message extra carries
        // msg, which is either the page's text or WEBVIEW_CLOSED from the close button. setResult
        // must come before finish() so the caller receives these extras.
        this.intent.putExtra(dc.`ʍȍ͏͔`(-176581903), dc.`ʍȍ͏͔`(-176508823))
        this.intent.putExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.CancelLogin.code)
        this.intent.putExtra(dc.`_͎̒__`(2096997915), msg)
        this.setResult(Activity.RESULT_OK, this.intent)
        finish()
    }

    //totp 인증이 서버로 부터 에러가 떨어졌을때 처리
    private fun handledError(msg: String, errorInfo: JSONObject?) {
        this.intent.putExtra(dc.`ʍȍ͏͔`(-176581903), dc.`ʍȍ͏͔`(-176508823))
        this.intent.putExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.LoginError.code)
        this.intent.putExtra(dc.`_͎̒__`(2096997915), msg)
        this.setResult(Activity.RESULT_OK, this.intent)
        // With no error object from the page, a fixed two-field JSON log is built so a debug log
        // is still sent; otherwise the page's own error object is forwarded unchanged.
        if (errorInfo == null) {
            val errorLog = JsonObject().apply {
                addProperty(dc.`_Ɣɓɏ`(-1254243790), dc.`Ɏɒƌɍ`(1588816220))
                addProperty(dc.`Ɏɒƌɍ`(1588658100), dc.`Ɏɒƌɍ`(1588815932))
            }
            sendDebugLogForTotp(this.url, errorLog.toString())
        } else {
            sendDebugLogForTotp(this.url, errorInfo.toString())
        }
        finish()
    }

    /**
     * Called by page JavaScript on a WebView background thread. It expects an integer "code" and a
     * string "message", with "error" optional. For example, {"code":1,"message":"ok"} returns
     * SDK_RESULT_SUCCESS; code 0 goes to closeWebView; code -1 with an error object goes to
     * handledError.
     */
    @JavascriptInterface
    fun onResultForTotp(jsonString: String) {
        try {
            val totpResponse = JSONObject(jsonString)
            val responseTotpCode = totpResponse.getInt("code")
            val responseTotpMessage = totpResponse.getString("message")
            val errorInfo = totpResponse.optJSONObject("error")

            when (responseTotpCode) {
                SERVER_RESPONSE_CODE_TOTP_CANCEL -> {
                    closeWebView(responseTotpMessage)
                }
                else -> {
                    if (responseTotpCode == 1) {
                        // pass 될경우
                        AuthManager.instance.user?.verificationRequired = false
                        AuthManager.instance.user?.verificationWebViewUrl = ""

                        this.intent.putExtra(
                            dc.`ʍȍ͏͔`(-176581903),
                            dc.`ʍȍ͏͔`(-176508823)
                        )
                        this.intent.putExtra(
                            dc.`ȍɎˏ̏`(-1669906867),
                            Define.SDK_RESULT_SUCCESS
                        )
                        this.intent.putExtra(
                            dc.`_͎̒__`(2096997915),
                            responseTotpMessage
                        )
                        this.setResult(Activity.RESULT_OK, this.intent)
                        finish()

                    } else {
                        handledError(responseTotpMessage, errorInfo)
                    }
                }
            }
        } catch (e: Exception) {
            // Non-JSON input, or a missing "code" or "message", throws here. The result becomes
            // LoginError with the exception message, or the class name when the message is null,
            // and the same pair is sent as a debug log.
            this.intent.putExtra(
                dc.`ʍȍ͏͔`(-176581903),
                dc.`ʍȍ͏͔`(-176508823)
            )
            this.intent.putExtra(
                dc.`ȍɎˏ̏`(-1669906867),
                WMSDKAuth.ErrorCodeAuth.LoginError.code
            )
            this.intent.putExtra(
                dc.`_͎̒__`(2096997915),
                e.message ?: e.javaClass.simpleName
            )

            val debugLog = JsonObject().apply {
                addProperty(dc.`_Ɣɓɏ`(-1254243790), e.javaClass.simpleName)
                addProperty(dc.`Ɏɒƌɍ`(1588658100), e.message)
            }

            sendDebugLogForTotp(this.url, debugLog.toString())

            this.setResult(Activity.RESULT_OK, this.intent)
            finish()
        }
    }

    @JavascriptInterface
    fun copyClipboard(copyData: String) {
        // The clipboard write is posted to the UI thread because bridge calls arrive on a
        // background thread.
        this.runOnUiThread {
            val clip = ClipData.newPlainText("", copyData)
            clipboard.setPrimaryClip(clip)
        }
    }

    @JavascriptInterface
    fun getUUID(callbackName: String) {
        // Stays empty when the device info or its uuid is null, so the callback then receives ''.
        var deviceId = ""
        CoreManager.instance.deviceInfo?.uuid?.let{
            deviceId = it
        }
        // The page chooses the callback name; the script is a fixed prefix, the name, and the id
        // in single quotes. A callback "onId" with id "abc" gives the prefix followed by
        // onId('abc').
        val js = dc.`_͎̒__`(2096888459) + callbackName
        // evaluateJavascript has to run on the UI thread, hence runOnUiThread.
        this.runOnUiThread {
            binding.totpWebView.evaluateJavascript(js + "('" + deviceId + "')", null)
        }
    }

    /**
     * Assigned in onCreate before the page loads, so it is initialized by the time the page can
     * call copyClipboard.
     */
    private lateinit var clipboard: ClipboardManager

    /**
     * Because this override is empty, the only ways out are the close button or a page reply.
     */
    override fun onBackPressed() {
        // back button 을 막기 위해 onBackPressed 를 override 함
    }

    @SuppressLint("SetWebViewGlobal", "JavascriptInterface", "ShowToast")
    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`ƎȍƎǍ`(this)
        super.onCreate(savedInstanceState)
        binding = ActivityTotpLoginWebviewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        hideSystemUI(this)
        UtilActivity.assistActivity(this)

        // The query is always appended: a base B with language ko gives B?lang=ko&type=android.
        url = this.intent.getStringExtra(dc.`ˑȑ̑Ǝ`(1842051590))+ "?lang=${CoreManager.instance.language}&type=android"

        clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        binding.totpWebView.apply {
            webViewClient = TotpWebViewClient()
            settings.apply {
                useWideViewPort = false
                // LOAD_NO_CACHE makes each opening fetch the page fresh.
                cacheMode = WebSettings.LOAD_NO_CACHE
                allowContentAccess = true
                allowFileAccess = true
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                setSupportZoom(false)
                setSupportMultipleWindows(true)
            }
            setBackgroundColor(Color.TRANSPARENT) // 배경을 투명하게 해둠
            // The bridge is registered before loadUrl so it already exists when the page's scripts
            // first run.
            addJavascriptInterface(this@TOTPLoginActivity, dc.`ʍȍ͏͔`(-176940807))
            loadUrl(url)
        }

        // Applies the orientation configured in the SDK to this activity.
        setOrientation()

        binding.closeButton.setOnClickListener {
            // The close button reports a cancellation with the fixed WEBVIEW_CLOSED message.
            closeWebView(TOTP_WEB_VIEW_CLOSED_MESSAGE)
        }
    }

    /**
     * rootWindowInsets is not available before the window attaches, so the cutout is read here. On
     * API 28 and above, only the WebView wrapper is padded by the safe insets, and only when the
     * cutout has bounding rects.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // 디스플레이 컷아웃은 여기서 최초에 한번 체크한다.
            if (window.decorView.rootWindowInsets.displayCutout?.boundingRects?.isNotEmpty() == true) {
                // 노치가 있는 경우
                window.decorView.rootWindowInsets.displayCutout?.apply {
                    // webView 컨테이너에만 safe inset 만큼 패딩을 줌
                    binding.wrapperWebView.setPadding(
                        safeInsetLeft,
                        safeInsetTop,
                        safeInsetRight,
                        safeInsetBottom
                    )
                }
            }
        }
    }

    // 화면 기울임 방향을 맞추기위한 코드
    private fun setOrientation() {
        // Landscape allows either landscape direction and Portrait either portrait direction; any
        // other value lets the sensor rotate freely.
        this.requestedOrientation = when (CoreManager.instance.screenOrientation) {
            WMSDKCore.ScreenOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            WMSDKCore.ScreenOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dc.`ƎȍƎǍ`(event)
        return true
    }

    /**
     * Two flags guard the offline page. isErrorPageLoading stops errors raised during the
     * error-page load from reloading it, and isPageLoadingFinished ignores errors after a page has
     * completed.
     */
    private inner class TotpWebViewClient : WebViewClient() {
        private var isErrorPageLoading = false
        private var isPageLoadingFinished = false

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // The log line is the error code and the description joined by fixed text, pushed to
            // LogManager whatever the error.
            val log = dc.`ʒˍɒȎ`(-568355665) + errorCode + dc.`ȍɎˏ̏`(-1669878051) + description
            LogManager.instance.pushLog(log)

            // WEB 로딩 에러 발생으로 오프라인 페이지 띄움
            val isBadConnection = (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN)
            // This variant has no request, so it cannot tell main-frame failures from subresource
            // ones; it reacts to any host-lookup or unknown error.
            if (isBadConnection && !isErrorPageLoading && !isPageLoadingFinished) {
                isErrorPageLoading = true
                view?.loadUrl("file:///android_res/raw/error_page.html")
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            val errorCode = error?.errorCode
            val description = error?.description
            val log = dc.`ʒˍɒȎ`(-568355665) + errorCode + dc.`ȍɎˏ̏`(-1669878051) + description
            LogManager.instance.pushLog(log)

            // WEB 로딩 에러 발생으로 오프라인 페이지 띄움
            val isBadConnection = (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN)
            // Only DNS or unknown failures of the main frame load the offline page; a failing
            // image or script is logged and the page stays. For example, a lookup failure on the
            // first load, with both flags false, sets isErrorPageLoading and loads the error page.
            if (isBadConnection && request?.isForMainFrame == true && !isErrorPageLoading && !isPageLoadingFinished) {
                isErrorPageLoading = true
                view?.loadUrl("file:///android_res/raw/error_page.html")
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Clearing isErrorPageLoading here allows a later load to fall back to the offline
            // page again.
            isErrorPageLoading = false
            isPageLoadingFinished = true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Each new load, including the error page itself, makes errors count again until it
            // finishes.
            isPageLoadingFinished = false
        }
    }

}
