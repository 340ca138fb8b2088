/*
 * Overlays a full-screen WebView on an activity, with an optional close button, and routes page
 * navigation, injected scripts and page messages. The companion keeps at most one live instance:
 * openWebView closes the previous one before building, loading and registering the next, and
 * reports OPENED and CLOSED to a single state listener. Scripts sent before a page finishes
 * loading are held in jsScript and run from onPageFinished. Closing tears down the views on the UI
 * thread and drops the event callback, so later page messages are lost.
 */
package com.valdaria.wemixcorekit.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import java.net.URISyntaxException

import com.valdaria.wemixcorekit.R
import com.lanririo.dc

@SuppressLint("SetJavaScriptEnabled")
class WemixWebView(activity: Activity, private val isTransparent: Boolean, private val isHidden: Boolean, private val isDarkMode: Boolean) {

    private var webViewLayout: FrameLayout
    private set
    private var webView: WebView? = null
    private set
    /**
     * Single listener, replaced by bindEvent; it receives JSEVENT messages from the bridge and
     * CANCEL from the close button.
     */
    var webViewEventCallback: ((WemixWebViewEvent, String) -> Unit)? = null
    private set

    companion object {
        private var stateListener: ((WemixWebViewState) -> Unit)? = null
        private var currentWebView: WemixWebView? = null

        /**
         * Replaces any earlier listener rather than adding to it.
         */
        fun addStateListener(listener: (WemixWebViewState) -> Unit) {
            stateListener = listener
        }

        fun openWebView(activity: Activity, url: String, isTransparent: Boolean = true, isHidden: Boolean = false, isDarkMode: Boolean = false, jsScript: String = ""): WemixWebView {
            // The old instance's teardown is posted with runOnUiThread, so its CLOSED may arrive
            // after this call returns if it is made off the UI thread.
            currentWebView?.closeWebView(activity)
            val webView = WemixWebView(activity, isTransparent, isHidden, isDarkMode)
            currentWebView = webView
            webView.loadUrl(activity, url)
            // Set after loadUrl, but the page finishes loading asynchronously, so the script is in
            // place when onPageFinished checks for it.
            webView.jsScript = jsScript

            stateListener?.invoke(WemixWebViewState.OPENED)
            return webView
        }
    }

    init {
        closeWebView(activity)
        
        // Process-wide switch: remote debugging of page content follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        webViewLayout = FrameLayout(activity).apply {
            if(isTransparent) {
                setBackgroundColor(Color.TRANSPARENT)
            }
            isFocusable = true
            isFocusableInTouchMode = true
        }

        webView = WebView(activity).apply {
            visibility = if (isHidden) View.GONE else View.VISIBLE
            if(isTransparent) {
                setBackgroundColor(Color.TRANSPARENT)
            }

            settings.apply {
                // Removes one substring from the default user agent and appends another suffix.
                userAgentString = settings.userAgentString.replace(dc.`ȍɎˏ̏`(-1670008203), "") + dc.`_͎̒__`(2097097611)
            }
        }

        // Registered under the name the pages are given in NativeCalls.method, so their calls reach it
        webView?.addJavascriptInterface(WemixJsInterface(activity, this), dc.`ʍȍ͏͔`(-176493951))

        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request or URL skips this block and reaches the final return true,
                // cancelling the load.
                request?.url?.let { uri ->
                    if (
                        uri.scheme.startsWith(dc.`ˑȑ̑Ǝ`(1841864070)) || uri.scheme.startsWith(dc.`Ɏɒƌɍ`(1589291620)) || uri.scheme.startsWith(dc.`Ɏɒƌɍ`(1588686252))
                    ) {
                        // Returning false lets the WebView load these schemes itself.
                        return false
                    } else if (uri.scheme.startsWith(dc.`ʒˍɒȎ`(-568561873))) {
                        if (uri.host.startsWith(dc.`ʒˍɒȎ`(-568561145))) {
                            try {
                                // The target is taken from the "link" query parameter; any
                                // failure, including a missing parameter, is swallowed.
                                val universalUrl = uri.getQueryParameter("link")

                                val customIntent = Intent(Intent.ACTION_VIEW, Uri.parse(universalUrl))
                                view?.context?.startActivity(customIntent)
                            } catch (e: Exception) {}
                        }

                        // Matching-scheme URLs are always consumed here, whether or not the host
                        // matched or an activity opened.
                        return true
                    } else {
                        try {
                            val schemeIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                            // Intents coming from web content may only reach browsable activities
                            schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // Clearing the explicit component and selector means only the intent's
                            // action, data and categories decide which app opens.
                            schemeIntent.component = null
                            schemeIntent.selector = null
                            view?.context?.startActivity(schemeIntent)
                        } catch (e: ActivityNotFoundException) {
                        } catch (e: URISyntaxException) {}
                    }
                }

                // Also reached after the else branch, so every URL other than the three
                // pass-through schemes is kept out of the WebView.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                activity.runOnUiThread {
                    isReadyJs = true
                    // The pending script runs only on a page whose URL contains the requested one,
                    // such as after a redirect adding a query string; with urlToLoad still empty,
                    // contains("") matches any page. It is cleared so reloads do not run it again.
                    if (url?.contains(urlToLoad) == true && jsScript.isNotEmpty()) {
                        webView?.evaluateJavascript(jsScript) { }
                        jsScript = ""
                    }
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}
        }

        // Settings and view insertion run on the UI thread, since they touch the activity's view
        // hierarchy.
        activity.runOnUiThread {
            webView?.settings?.apply {
                builtInZoomControls = false
                useWideViewPort = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                setSupportZoom(false)
                cacheMode = WebSettings.LOAD_NO_CACHE
                displayZoomControls = false
                javaScriptEnabled = true
                setSupportMultipleWindows(false)
                javaScriptCanOpenWindowsAutomatically = false
                databaseEnabled = true
            }

            activity.addContentView(webViewLayout, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))

            webViewLayout.addView(webView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))

            if (!isHidden) {
                val closeButton = ImageButton(activity).apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    setImageResource(if (isDarkMode) R.drawable.close_atoms_action_dark_36 else R.drawable.close_atoms_action_36)
                    setPadding(LayoutConfig.PADDING_CLOSE_BUTTON, LayoutConfig.PADDING_CLOSE_BUTTON, LayoutConfig.PADDING_CLOSE_BUTTON, LayoutConfig.PADDING_CLOSE_BUTTON)
                    setOnClickListener {
                        // Fired before closeWebView, because closing nulls webViewEventCallback.
                        webViewEventCallback?.invoke(WemixWebViewEvent.CANCEL, "")
                        closeWebView(activity)
                    }
                }

                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END

                ).apply {
                    // Margins and padding are raw pixels, not density-scaled.
                    setMargins(0, 16, 16, 0)
                }

                webViewLayout.addView(closeButton, layoutParams)
            }

            webViewLayout.visibility = View.VISIBLE
            webView?.visibility = View.VISIBLE
        }
    }

    /**
     * Declared after init, so these initialise once init finishes; they are only read later from
     * UI-thread callbacks. isReadyJs turns true after a page finishes and false again on each
     * loadUrl.
     */
    private var isReadyJs: Boolean = false
    private var urlToLoad : String = ""
    /**
     * Holds at most one pending script; empty means none.
     */
    private var jsScript : String = ""

    private object LayoutConfig {
        const val PADDING_CLOSE_BUTTON = 20
    }

    fun bindEvent(listener: (WemixWebViewEvent, String) -> Unit) {
        webViewEventCallback = listener
    }

    fun executeJs (activity: Activity, script: String) {
        activity.runOnUiThread() {
            // Before the page is ready, a newer script overwrites any older pending one, so only
            // the last survives.
            if(isReadyJs == true) {
                webView?.evaluateJavascript(script) { }
            } else {
                jsScript = script
            }
        }
    }

    fun loadUrl(activity: Activity, url: String) {
        // Reset immediately, not in the posted block, so an executeJs queued after this call keeps
        // its script until the new page finishes.
        isReadyJs = false
        urlToLoad = url
        activity.runOnUiThread {
            webViewLayout.setBackgroundColor(Color.BLACK)
            webView?.loadUrl(url)
            webViewLayout.bringToFront()
        }
    }

    fun closeWebView(activity: Activity) {
        // Checked on the calling thread, while the null assignment below happens later on the UI
        // thread.
        if(webView == null) return
        activity.runOnUiThread {
            webView?.stopLoading()
            webView?.destroy()
            (webView?.parent as? ViewGroup)?.removeView(webView)
            webView = null
            webViewEventCallback = null
            // Clears the companion slot only if it still points here, so closing an old instance
            // after a newer one opened keeps the newer one.
            if (currentWebView === this) currentWebView = null

            webViewLayout.removeAllViews()
            (webViewLayout.parent as? ViewGroup)?.removeView(webViewLayout)

            stateListener?.invoke(WemixWebViewState.CLOSED)
        }
    }

    /**
     * True means a page history step consumed the back press; false leaves it to the caller.
     */
    fun handleBackPress(): Boolean {
        webView?.let {
            if (it.canGoBack()) {
                it.goBack()
                return true
            }
        }
        return false
    }

    /**
     * Only raises the overlay above other views; a null activity does nothing.
     */
    fun forceRefreshWebView(activity: Activity?) {
        activity?.runOnUiThread {
            webViewLayout.bringToFront()
       }
    }
}
