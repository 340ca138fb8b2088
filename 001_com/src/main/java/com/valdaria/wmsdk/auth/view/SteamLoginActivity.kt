/*
 * Shows a Steam sign-in page in a full-screen WebView and reports the outcome to AuthSteam. The
 * page address comes from an intent extra. Page scripts answer through a JavaScript bridge whose
 * messages map to success, failure or cancel results, and the back gesture and close button both
 * report a cancel. A custom WebViewClient logs load timings and, while no page has finished,
 * replaces a page whose host cannot be reached with a bundled error page. Every path that reports
 * a result then finishes the activity.
 */
package com.valdaria.wmsdk.auth.view

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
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

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.applySafeAreaInsets
import com.valdaria.wmsdk.auth.base.hideSystemUI
import com.valdaria.wmsdk.auth.databinding.ActivitySteamLoginBinding
import com.valdaria.wmsdk.auth.entity.AuthSteam
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import org.json.JSONObject

internal class SteamLoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySteamLoginBinding

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        dc.ƎȍƎǍ(this)
        super.onCreate(savedInstanceState)

        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        binding = ActivitySteamLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        hideSystemUI(this)
        binding.root.applySafeAreaInsets()

        // Back is intercepted so that leaving the screen reports a cancellation rather than
        // closing silently. The callback is tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AuthSteam.getInstance().sendLoginResult(
                    code = WMSDKAuth.ErrorCodeAuth.CancelLogin.code, data = dc.`ˑȑ̑Ǝ`(1841987974)
                )
                finish()
            }
        })

        binding.steamLoginCloseBtn.setOnClickListener {
            AuthSteam.getInstance().sendLoginResult(
                code = WMSDKAuth.ErrorCodeAuth.CancelLogin.code, data = dc.ʒˍɒȎ(-568426857)
            )
            finish()
        }

        binding.steamLoginWebview.run {
            webViewClient = SteamLoginWebViewClient()
            // JavaScript must be enabled for the bridge below to be reachable. With caching
            // disabled, every load goes back to the network.
            settings.run {
                useWideViewPort = false
                cacheMode = WebSettings.LOAD_NO_CACHE
                allowContentAccess = true
                allowFileAccess = true
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                setSupportZoom(false)
                setSupportMultipleWindows(true)
            }
            setBackgroundColor(Color.TRANSPARENT)

            // The page must call the bridge by this name. Methods on the bridge run on a WebView
            // background thread, not the main thread.
            addJavascriptInterface(SteamJavascriptBridge(), dc.`ʍȍ͏͔`(-176940807))
        }

        setOrientation()
        loadUrl()
    }

    private fun setOrientation() {
        // Any orientation setting other than portrait or landscape leaves the choice to the
        // sensor.
        requestedOrientation = when (CoreManager.getInstance().screenOrientation) {
            WMSDKCore.ScreenOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            WMSDKCore.ScreenOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }
    private fun loadUrl() {
        // A missing extra becomes an empty string, which is still passed to loadUrl.
        val url = intent.getStringExtra(dc.`ˑȑ̑Ǝ`(1841973342)) ?: ""
        LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1841988694) + url)

        binding.steamLoginWebview.loadUrl(url)
    }

    inner class SteamJavascriptBridge {
        /**
         * Expects JSON with a string "type" and an object "data". Malformed input or missing
         * fields throw, and the exception is only printed, so nothing is reported and the activity
         * stays open; unknown types behave the same way. For example,
         * {"type":"OnLoginFail","data":{"errorType":"Timeout"}} reports code -1 with the message
         * Timeout.
         */
        @JavascriptInterface
        fun message( data: String) {
            LogManager.getInstance().pushLog(dc.ʒˍɒȎ(-568430665) + data)
            try {
                val parseJsonData = JSONObject(data)
                val type = parseJsonData.getString("type")
                val data = parseJsonData.getJSONObject("data")
                LogManager.getInstance().pushLog("[SteamJavascriptBridge] type: $type data: $data")

                when (type) {
                    "OnLoginSuccess" -> {
                        // On success, the whole data object is re-serialized and passed as the
                        // result payload.
                        AuthSteam.getInstance().sendLoginResult(Define.SDK_RESULT_SUCCESS, data.toString())
                        finish()
                    }
                    "OnLoginFail" -> {
                        // A missing errorCode falls back to -1, and a missing errorType becomes an
                        // empty string.
                        val errorCode = data.optInt("errorCode", -1)
                        val errorMessage = data.optString("errorType")

                        AuthSteam.getInstance().sendLoginResult(errorCode, errorMessage)
                        finish()
                    }
                    "OnLoginCancel" -> {
                        AuthSteam.getInstance().sendLoginResult(WMSDKAuth.ErrorCodeAuth.CancelLogin.code, "CancelLogin")
                        finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dc.ƎȍƎǍ(event)
        // Returning true consumes every touch that reaches the activity itself.
        return true
    }

    private inner class SteamLoginWebViewClient : WebViewClient() {

        /**
         * Set when the client is created in onCreate, so the logged times count milliseconds since
         * setup, not since each page started.
         */
        val start = System.currentTimeMillis()

        /**
         * Once a page has finished, error-page swaps stop until the next onPageStarted.
         */
        private var isPageLoadingFinished = false
        /**
         * Blocks a second swap while the error page is itself loading, so a failure inside it
         * cannot trigger another error-page load.
         */
        private var isErrorPageLoading = false

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogManager.getInstance().pushLog(dc.ʒˍɒȎ(-568432265) + url + " time: ${System.currentTimeMillis() - start}ms")

            isPageLoadingFinished = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            LogManager.getInstance()
                .pushLog(dc._Ɣɓɏ(-1254182534) + url + ", time: ${System.currentTimeMillis() - start}ms")

            // Any finished load, the error page included, clears this flag, so a failure on a
            // later navigation can swap again.
            isErrorPageLoading = false
            isPageLoadingFinished = true
        }

        override fun onReceivedError(
            view: WebView?, errorCode: Int, description: String?, failingUrl: String?
        ) {
            LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669877347) + errorCode + dc.`ȍɎˏ̏`(-1669878051) + description)

            // This older callback swaps in the error page only for host-lookup or unknown errors,
            // only before any page has finished, and only when no error page is already loading.
            if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN) && !isErrorPageLoading && !isPageLoadingFinished) {
                isErrorPageLoading = true
                view?.loadUrl("file:///android_res/raw/network_error_page.html")
            }
        }

        override fun onReceivedError(
            view: WebView?, request: WebResourceRequest?, error: WebResourceError?
        ) {
            LogManager.getInstance().pushLog(
                dc.`ȍɎˏ̏`(-1669877347) + error?.errorCode + dc.`ȍɎˏ̏`(-1669878051) + error?.description
            )

            // Subresource failures are ignored. Only a main-frame host-lookup or unknown error
            // triggers the error page, under the same flags as the older callback.
            if (request?.isForMainFrame == true && (error?.errorCode == ERROR_HOST_LOOKUP || error?.errorCode == ERROR_UNKNOWN) && !isErrorPageLoading && !isPageLoadingFinished) {
                isErrorPageLoading = true
                view?.loadUrl("file:///android_res/raw/network_error_page.html")
            }
        }
    }
}
