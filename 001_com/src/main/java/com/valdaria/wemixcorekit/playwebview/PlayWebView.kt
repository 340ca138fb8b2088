/*
 * Hosts a WebView inside a full-screen FrameLayout laid over an Activity's content, and routes
 * page navigation and script callbacks back to the app. openUrl builds the view tree through
 * openWebView and then loads the page. Most methods that touch the views are posted to the
 * Activity's UI thread. The webView and layout fields are created in openWebView and reused by the
 * other methods, so openWebView must run first. Page scripts reach the app through
 * PlayWebViewJsInterface, which forwards to eventListener; close clears that listener and tears
 * the views down.
 */
package com.valdaria.wemixcorekit.playwebview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import com.valdaria.wemixcorekit.R
import com.lanririo.dc
import java.net.URISyntaxException

/**
 * javascriptInterfaceName is the global name page scripts use to reach PlayWebViewJsInterface;
 * URLs with customScheme are handled in shouldOverrideUrlLoading and never loaded.
 */
class PlayWebView(
    private val javascriptInterfaceName: String,
    private val customScheme: String
) : IWebViewController {

    /**
     * Readable so PlayWebViewJsInterface can forward calls; only setListener and close change it,
     * and close sets it to null so later page callbacks are dropped.
     */
    var eventListener: PlayWebViewEventListener? = null
        private set
    private val enableConsoleLog = false
    /**
     * Assigned in instantiateWebView during openWebView; any method reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    /**
     * Only forceRefreshWebView checks isInitialized; close and openWebView's other users assume
     * openWebView has run.
     */
    private lateinit var layout: FrameLayout

    companion object {

        const val FRAME_BACKGROUND_COLOR: String = "#66000000"
        const val MARGIN_LEFT_DEFAULT: Int = 0
        const val MARGIN_TOP_DEFAULT: Int = 0
        const val MARGIN_RIGHT_DEFAULT: Int = 0
        const val MARGIN_BOTTOM_DEFAULT: Int = 0
        const val PADDING_CLOSE_BUTTON = 20


        /**
         * Acts on the process-wide CookieManager, so it affects every WebView in the app; flush
         * writes the removal to persistent storage.
         */
        fun clearCookies() {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }

        fun clearStorage() {
            // Deletes web storage for all origins through the shared WebStorage instance.
            WebStorage.getInstance().deleteAllData()
        }
    }

    private fun getCloseButtonResourceId(darkCloseButton: Boolean): Int {
        return if (darkCloseButton) R.drawable.close_atoms_action_dark_36
        else R.drawable.close_atoms_action_36
    }

    /**
     * Creates a new WebView on each call and overwrites the webView field; hidden starts it GONE
     * so the page can run without being shown.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun instantiateWebView(
        activity: Activity,
        hidden: Boolean,
    ) {
        webView = WebView(activity).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // A null request or URL skips this block and reaches the final return true, so
                    // nothing is loaded.
                    request?.url?.let { uri ->
                        // These schemes are loaded by the WebView itself
                        if (uri.scheme.equals(dc.`ˑȑ̑Ǝ`(1841864070)) || uri.scheme
                                .equals(dc.Ɏɒƌɍ(1589291620)) || uri.scheme
                                .equals(dc.Ɏɒƌɍ(1588686252))
                        ) {
                            return false
                        }

                        // The app's own scheme may carry a "link" to open outside the WebView
                        if (uri.scheme.equals(customScheme)) {
                            // Only this host of the custom scheme opens a link; any other host is
                            // absorbed by the return true below.
                            if (uri.host.equals(dc.ʒˍɒȎ(-568561145))) {
                                // Any exception from parsing the link or starting the activity is
                                // swallowed, so the page gets no feedback.
                                try {
                                    val linkUrl =
                                        uri.getQueryParameter("link")
                                    val linkUri = Uri.parse(linkUrl)
                                    val linkIntent =
                                        Intent(Intent.ACTION_VIEW, linkUri)
                                    view?.context?.startActivity(linkIntent)
                                } catch (_: Exception) {
                                }
                            }
                            // true stops the WebView from loading the custom-scheme URL whether or
                            // not a link was opened.
                            return true
                        }

                        // Any other scheme is handed to an external app
                        val intent = try {
                            // URI_INTENT_SCHEME turns intent: URIs into their encoded Intent; any
                            // other URI becomes an ACTION_VIEW intent with that data.
                            Intent.parseUri(
                                uri.toString(),
                                Intent.URI_INTENT_SCHEME
                            )
                        } catch (e: URISyntaxException) {
                            // Unparseable URIs are dropped without loading.
                            return true
                        }
                        // Intents coming from web content may only reach browsable activities
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector keeps the page from naming an exact
                        // target, so resolution goes through intent filters.
                        intent.component = null
                        intent.selector = null

                        view?.apply {
                            try {
                                context?.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                // No installed app accepts the intent; the listener is told
                                // instead of the exception escaping.
                                eventListener?.onAppLaunchFailed()
                            }
                        }

                    }
                    // Reached for external-app schemes and null requests; the WebView loads none
                    // of them itself.
                    return true
                }
            }

            // JavaScript must be on for the interface added below to be callable; LOAD_NO_CACHE
            // fetches from the network instead of the cache.
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
                databaseEnabled = true
            }

            // Exposes PlayWebViewJsInterface to page scripts under javascriptInterfaceName; only
            // its @JavascriptInterface methods are callable.
            addJavascriptInterface(PlayWebViewJsInterface(this@PlayWebView), javascriptInterfaceName)
            visibility = if (hidden) View.GONE else View.VISIBLE
            // A transparent WebView lets the layout's background tint show through.
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * includeDiskFiles true also deletes the on-disk cache; false clears only the in-memory cache.
     */
    fun clearCache(activity: Activity, includeDiskFiles: Boolean) {
        activity.runOnUiThread {
            webView.clearCache(includeDiskFiles)
        }
    }

    /**
     * Loading stops and the WebView is detached from layout before destroy; the layout is then
     * removed from the activity's content so a later openWebView starts fresh.
     */
    override fun close(activity: Activity) = activity.runOnUiThread {
        webView.stopLoading()
        layout.apply {
            this.removeAllViews()
            this.setBackgroundColor(Color.TRANSPARENT)
        }
        webView.destroy()
        eventListener = null
        (layout.parent as? ViewGroup)?.removeView(layout)
    }

    /**
     * Brings the overlay back above views added after it; does nothing before openWebView or when
     * activity is null.
     */
    fun forceRefreshWebView(activity: Activity?) {
        if (::layout.isInitialized && activity != null) {
            activity.runOnUiThread {
                layout.bringToFront()
            }
        }
    }

    fun goBack(activity: Activity) = activity.runOnUiThread {
        webView.goBack()
    }

    fun goForward(activity: Activity) = activity.runOnUiThread {
        webView.goForward()
    }

    /**
     * The result callback is empty, so the script's return value is discarded.
     */
    override fun javascriptCall(activity: Activity, javascript: String) {
        activity.runOnUiThread {
            webView.evaluateJavascript(javascript) {
            }
        }
    }


    fun loadUrl(activity: Activity, url: String) {
        activity.runOnUiThread {
            webView.loadUrl(url)
        }
    }

    override fun openUrl(
        activity: Activity,
        url: String,
        hidden: Boolean,
        darkCloseButton: Boolean

    ) {

        // Both calls use runOnUiThread, which keeps their order, so the WebView exists before
        // loadUrl runs.
        openWebView(activity, hidden, darkCloseButton)

        loadUrl(activity, url)
    }

    /**
     * Each call creates a fresh WebView and layout and adds them to the activity; close removes
     * only those from the latest call.
     */
    fun openWebView(
        activity: Activity,
        hidden: Boolean,
        darkCloseButton: Boolean = false
    ) {
        activity.runOnUiThread {
            // Make webview layout
            val webViewLayout =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.NO_GRAVITY
                )

            // Set webview margin
            webViewLayout.setMargins(
                MARGIN_LEFT_DEFAULT,
                MARGIN_TOP_DEFAULT,
                MARGIN_RIGHT_DEFAULT,
                MARGIN_BOTTOM_DEFAULT
            )

            // Instantiate webview
            instantiateWebView(
                activity,
                hidden,
            )

            layout = FrameLayout(activity)
            // addContentView stacks the layout over the existing content, filling the window.
            activity.addContentView(layout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

            // Set frame background color
            if (hidden) {
                layout.setBackgroundColor(Color.TRANSPARENT)
            } else {
                // Visible mode tints the area around the page with the color parsed here; hidden
                // mode stays transparent.
                layout.setBackgroundColor(Color.parseColor(dc.`ˑȑ̑Ǝ`(1841861214)))
            }

            // Add frame focus configuration
            layout.isFocusable = true
            layout.isFocusableInTouchMode = true
            // The WebView is added first so the close button added after it draws on top.
            layout.addView(webView, webViewLayout)

            // Add close button
            if (!hidden) {
                val imageButton = ImageButton(activity).apply {
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    setImageResource(getCloseButtonResourceId(darkCloseButton))
                    setOnClickListener {
                        // The button only notifies the listener; the views stay until close is
                        // called.
                        eventListener?.onCloseWebView()
                    }
                    setPadding(
                        PADDING_CLOSE_BUTTON,
                        PADDING_CLOSE_BUTTON,
                        PADDING_CLOSE_BUTTON,
                        PADDING_CLOSE_BUTTON
                    )
                }

                val imageButtonLayout = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END,
                ).apply {
                    // Margins are raw pixels, not dp.
                    setMargins(0, 16, 16, 0)
                }

                layout.addView(imageButton, imageButtonLayout)
            }
        }
    }

    /**
     * Not posted to the UI thread; replaces any earlier listener.
     */
    override fun setListener(listener: PlayWebViewEventListener) {
        eventListener = listener
    }

    /**
     * Values are pixels; requires webView to exist.
     */
    fun setMargins(
        activity: Activity,
        marginLeft: Int,
        marginTop: Int,
        marginRight: Int,
        marginBottom: Int
    ) {
        activity.runOnUiThread {
            val webViewLayout =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.NO_GRAVITY
                )
            webViewLayout.setMargins(
                marginLeft,
                marginTop,
                marginRight,
                marginBottom
            )

            // A new LayoutParams replaces the one from openWebView, keeping MATCH_PARENT and
            // NO_GRAVITY.
            webView.layoutParams = webViewLayout
        }
    }
}
