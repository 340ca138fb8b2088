/*
 * Hosts a full-screen WebView where the user enters a birthdate, then reports the outcome to the
 * launching activity through result extras. onCreate sets up the WebView, registers a JavaScript
 * bridge and loads the URL from the launching intent with three query parameters added. The page
 * calls the bridge, which posts to the UI thread. onResultForBirthWeb then maps the page's code to
 * success, cancel or error. Each outcome writes the same two extras onto the launching intent,
 * sets RESULT_OK and finishes. The inner WebViewClient swaps in a bundled error page and shows a
 * close button when the main page cannot be reached.
 */
package com.valdaria.wmsdk.auth.view.kws

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.applySafeAreaInsets
import com.valdaria.wmsdk.auth.base.hideSystemUI
import com.valdaria.wmsdk.auth.base.sendDebugLog
import com.valdaria.wmsdk.auth.base.toExceptionAuthError
import com.valdaria.wmsdk.auth.databinding.ActivityKwsBirthdateBinding
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import org.json.JSONObject

/**
 * Every exit sets RESULT_OK, so callers must tell success, cancel and error apart by the code
 * extra, not by resultCode.
 */
internal class KwsBirthdatePopupActivity : AppCompatActivity() {

    companion object {
        const val KWS_BIRTHDAY_REG_WEB_VIEW_URL = "KWS_BIRTHDAY_REG_WEB_VIEW_URL"

        private const val WEB_VIEW_CLOSED_CODE: Int = 0

        /**
         * Field names for the fallback debug payload that handledError builds when it gets no
         * error object.
         */
        private const val SEND_DEBUG_ERROR_TYPE_KEY: String = "errorType"
        private const val SEND_DEBUG_ERROR_MESSAGE_KEY: String = "errorCode"
    }

    private lateinit var binding: ActivityKwsBirthdateBinding

    /**
     * Reports a cancelled login, with intentDataKey as the second extra; used by the close button
     * and by page code 0.
     */
    private fun closeWebView(intentDataKey: String) {
        this.intent.putExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.CancelLogin.code)
        this.intent.putExtra(dc.`_͎̒__`(2096997915), intentDataKey)
        setResult(RESULT_OK, this.intent)
        finish()
    }

    /**
     * Writes errorCode and intentDataKey as the result extras and sends a debug log before
     * finishing. A null error gets a two-field default payload; any other object, even an empty
     * one, is sent as it is.
     */
    private fun handledError(errorCode: Int, intentDataKey: String, error: JsonObject?) {
        this.intent.putExtra(dc.`ȍɎˏ̏`(-1669906867), errorCode)
        this.intent.putExtra(dc.`_͎̒__`(2096997915), intentDataKey)
        setResult(RESULT_OK, this.intent)
        if (error == null) {
            val jsonObject = JsonObject()
            jsonObject.addProperty(SEND_DEBUG_ERROR_TYPE_KEY, dc.Ɏɒƌɍ(1588816220))
            jsonObject.addProperty(SEND_DEBUG_ERROR_MESSAGE_KEY, dc.Ɏɒƌɍ(1588815932))
            sendDebugLog("onResultForBirth", jsonObject)
        } else {
            sendDebugLog("onResultForBirth", error)
        }
        finish()
    }

    private fun loadUrl() {
        val locale = CoreManager.getInstance().language

        // The last value is whole Unix seconds, e.g. 1700000000123 ms becomes "1700000000".
        val queryParams = mapOf(
            dc._Ɣɓɏ(-1254202550) to locale,
            dc.Ɏɒƌɍ(1588801788) to dc.`ʍȍ͏͔`(-176940807),
            dc.`ˑȑ̑Ǝ`(1841993774) to (System.currentTimeMillis() / 1000).toString()
        )

        val birthdateWebUrl = intent.getStringExtra(dc.`ʍȍ͏͔`(-176574599)).orEmpty().appendQueryParameters(queryParams)
        LogManager.getInstance().pushLog("${dc.Ɏɒƌɍ(1588816108)}$birthdateWebUrl")
        LogManager.getInstance().pushLog("birthdateWebUrl loadUrl 호출")
        binding.kwsBirthdateWebview.loadUrl(birthdateWebUrl)
    }

    private fun setOrientation() {
        // Portrait and Landscape still follow the sensor within their axis; any other setting lets
        // the sensor pick freely.
        requestedOrientation = when (CoreManager.getInstance().getScreenOrientation()) {
            WMSDKCore.ScreenOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            WMSDKCore.ScreenOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        com.lanririo.dc.ƎȍƎǍ(this)
        super.onCreate(savedInstanceState)
        binding = ActivityKwsBirthdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        hideSystemUI(this)
        binding.root.applySafeAreaInsets()

        // The enabled callback has an empty body, so Back is swallowed and the user can leave only
        // through the page or the close button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })
        // The button is made visible only when a WebViewClient error handler loads the network
        // error page.
        binding.kwsBirthdateCloseButton.setOnClickListener {
            closeWebView("BIRTHDATE_WEB_VIEW_ERROR_PAGE_CLOSED")
        }
        binding.kwsBirthdateWebview.apply {
            webViewClient = BirthdateWebViewClient()
            settings.apply {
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
            // JavascriptInterface methods run on a WebView background thread, so the call is
            // posted to the view's UI thread before it touches activity state or calls finish.
            addJavascriptInterface(object {
                @JavascriptInterface
                fun onResultForBirth(data: String) {
                    this@apply.post { this@KwsBirthdatePopupActivity.onResultForBirthWeb(data) }
                }
            }, dc.`ʍȍ͏͔`(-176940807))
        }
        setOrientation()
        loadUrl()
    }

    /**
     * @param data JSON with "code" and "birth" fields
     */
    fun onResultForBirthWeb(data: String) {
        var errorCode: Int
        var birthInfo: String
        try {
            val jsonObject = JSONObject(data)
            // A missing "code" becomes -1 and falls to the error branch; a missing "birth" throws
            // and goes to the catch block.
            errorCode = jsonObject.optInt("code", -1)
            birthInfo = jsonObject.getString("birth")

            LogManager.getInstance().pushLog("KwsBirthdatePopupActivity 생년월일 입력 결과 code : ${errorCode}, birthInfo : ${birthInfo}")

            // Example: {"code":1,"birth":"X"} returns success with X; {"code":3,"birth":"X"} calls
            // handledError(3, "X", empty object).
            when (errorCode) {
                0 -> {
                    closeWebView("BIRTHDATE_WEB_VIEW_CLOSED")
                }

                1 -> {
                    this.intent.putExtra(dc.`ȍɎˏ̏`(-1669906867), Define.SDK_RESULT_SUCCESS)
                    this.intent.putExtra(dc.`_͎̒__`(2096997915), birthInfo)

                    setResult(RESULT_OK, this.intent)
                    finish()
                }

                else -> {
                    handledError(errorCode, birthInfo, JsonObject())
                }
            }
        } catch (e: Exception) {
            val err = e.toExceptionAuthError()
            val errJson = JsonObject()
            LogManager.getInstance().pushLog("KwsBirthdatePopupActivity 생년월일 입력 errorCode : $err")
            // The exception message becomes the second extra, falling back to the error's name
            // when the message is null.
            handledError(err.code, e.message ?: err.name, errJson)
        }
    }

    /**
     * Returning true consumes every touch that reaches the activity, i.e. one the WebView or
     * button did not take.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        com.lanririo.dc.ƎȍƎǍ(event)
        return true
    }

    /**
     * Appends each pair as an encoded query parameter and keeps any query the URL already has.
     */
    private fun String.appendQueryParameters(params: Map<String, String>): String {
        val uri = Uri.parse(this).buildUpon()
        params.forEach { (key, value) -> uri.appendQueryParameter(key, value) }
        return uri.build().toString()
    }

    private inner class BirthdateWebViewClient : WebViewClient() {
        /**
         * Set once when the client is created in onCreate, so the logged times are measured from
         * then, not from each page start.
         */
        val start = System.currentTimeMillis()
        /**
         * Set while the fallback page loads, so the errors that load triggers cannot start another
         * load of the same page.
         */
        private var isErrorPageLoading: Boolean = false
        /**
         * True between onPageFinished and the next onPageStarted, so errors that arrive after a
         * page has fully loaded do not replace it.
         */
        private var isPageLoadingFinished: Boolean = false

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            LogManager.getInstance().pushLog("${dc._Ɣɓɏ(-1254183430)}${errorCode}${dc.`ȍɎˏ̏`(-1669878051)}${description}")
            // Only host-lookup and unknown errors switch to the error page; other failures are
            // logged and otherwise ignored.
            if ((errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN) &&
                !isErrorPageLoading &&
                !isPageLoadingFinished
            ) {
                isErrorPageLoading = true
                binding.kwsBirthdateCloseButton.visibility = View.VISIBLE
                view?.loadUrl("file:///android_res/raw/network_error_page.html")
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            val description = error?.description
            val errorCode = error?.errorCode
            LogManager.getInstance().pushLog("${dc._Ɣɓɏ(-1254183430)}${errorCode}${dc.`ȍɎˏ̏`(-1669878051)}${description}")

            // Same rule as the deprecated overload. This one also fires for subresources, which
            // the main-frame check filters out.
            if (request?.isForMainFrame == true &&
                (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN) &&
                !isErrorPageLoading &&
                !isPageLoadingFinished
            ) {
                isErrorPageLoading = true
                binding.kwsBirthdateCloseButton.visibility = View.VISIBLE
                view?.loadUrl("file:///android_res/raw/network_error_page.html")
            }
        }

        /**
         * The error page finishing also clears isErrorPageLoading. A later failed navigation can
         * show the error page again once onPageStarted has reset isPageLoadingFinished.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            val end = System.currentTimeMillis() - start
            LogManager.getInstance().pushLog("${dc.`_͎̒__`(2096957523)}${url}, time: ${end}ms")
            isErrorPageLoading = false
            isPageLoadingFinished = true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            val end = System.currentTimeMillis() - start
            LogManager.getInstance().pushLog("${dc.ʒˍɒȎ(-568440017)}${url} time: ${end}ms")
            isPageLoadingFinished = false
        }
    }
}
