/*
 * Hosts a WebView that shows a certification page and passes its result back to a
 * TelecomPassPresenter. bind sets up the WebView, a JavaScript bridge and the cancel button.
 * Attaching swaps the host activity root's background to white, keeping the old one to put back on
 * detach. Attaching also installs an insets listener that pushes a bottom padding value into the
 * page through script. The padding comes from the insets plus the cancel button's height.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.register

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnAttach

import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.databinding.DialogDeviceTelecomPassBinding
import com.lanririo.dc

internal class TelecomPassView(context: Context) : FrameLayout(context) {

    val binding =
        DialogDeviceTelecomPassBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Background of the activity root, saved in onAttachedToWindow for onDetachedFromWindow; stays
     * null when the context is not an Activity or the root id is not found.
     */
    private var originalWindowBg: Drawable? = null

    private fun setupWebViewInsets() {
        val webView = binding.deviceTelecomPassWebview
        val cancelBtn = binding.deviceTelecomPassCancelBtn
        // 인셋과 취소 버튼 높이를 웹 콘텐츠 하단 여백으로 반영
        ViewCompat.setOnApplyWindowInsetsListener(webView) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            // Posting waits for a layout pass, because the cancel button's height reads as 0 until
            // it has been measured.
            view.post {
                val cancelBtnHeight = cancelBtn.height
                // The script gets the sum of two inset values plus the button height; for example
                // 24 + 48 + 120 gives 192. It then sets document.body.style.minHeight to
                // window._baseContentHeight plus that padding, in px.
                webView.evaluateJavascript(
                    (dc.`ȍɎˏ̏`(-1669861283) + (insets.top + insets.bottom + cancelBtnHeight) +
                        ";\n                        document.body.style.minHeight = (window._baseContentHeight + paddingBottom) + 'px';\n                    })();\n                    ").trimIndent(),
                    null
                )
            }
            // The insets are returned unchanged, so they are not consumed and child views still
            // receive them.
            windowInsets
        }
        webView.doOnAttach { ViewCompat.requestApplyInsets(it) }
    }

    /**
     * Wires the WebView and cancel button to the presenter; it is independent of attach, which
     * handles the background and insets.
     */
    fun bind(presenter: TelecomPassPresenter) {
        binding.deviceTelecomPassCancelBtn.setColorFilter(Color.BLACK)
        // With a plain WebViewClient, page navigations load inside this WebView instead of being
        // handed to an external browser.
        binding.deviceTelecomPassWebview.webViewClient = WebViewClient()
        binding.deviceTelecomPassWebview.webChromeClient = WebChromeClient()

        binding.deviceTelecomPassWebview.settings.apply {
            useWideViewPort = false
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowContentAccess = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            setSupportZoom(false)
            setSupportMultipleWindows(true)
        }
        binding.deviceTelecomPassWebview.setBackgroundColor(Color.TRANSPARENT)

        // Bridge methods are called on a WebView background thread, so post moves the call to the
        // UI thread before the presenter sees the JSON string.
        binding.deviceTelecomPassWebview.addJavascriptInterface(object {
            @JavascriptInterface
            fun onResultForCertificationResist(jsonString: String) {
                post {
                    presenter.onResultForCertificationResist(jsonString)
                }
            }
        }, dc.`ʍȍ͏͔`(-176940807))

        binding.deviceTelecomPassCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The root is found only when the context is an Activity whose layout contains that id;
        // otherwise nothing is changed.
        val activityRoot = (context as? Activity)
            ?.findViewById<ViewGroup>(R.id.activity_device_registration)
        // 호스트 액티비티 루트의 배경을 흰색으로
        activityRoot?.let {
            originalWindowBg = it.background
            it.background = null
            it.setBackgroundColor(Color.WHITE)
        }

        // The insets listener is installed on every attach, after the root background has been
        // switched.
        setupWebViewInsets()
    }

    /**
     * Puts back the root background saved on attach, using the same lookup as onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        (context as? Activity)
            ?.findViewById<ViewGroup>(R.id.activity_device_registration)
            ?.let { it.background = originalWindowBg }
    }
}
