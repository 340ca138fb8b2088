/*
 * Watches a WebView's page loads and, when the main page fails with a host-lookup or unknown
 * error, loads a bundled error page that carries the SDK language and the theme string as query
 * parameters. Two flags shared by all callbacks decide when that swap may happen. onPageStarted
 * clears the finished flag, and onPageFinished sets it and clears the loading flag. Each error
 * callback sets the loading flag before redirecting, so further errors during the same load cannot
 * request the error page again.
 */
package com.valdaria.wmsdk.core.maintenance

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

class MaintenanceWebViewClient(val themeString: String) : WebViewClient() {
    /**
     * Set just before the error page is requested and cleared by onPageFinished, so errors raised
     * while the error page itself loads do not trigger another redirect.
     */
    private var isErrorPageLoading = false
    private var isPageLoadingFinished = false

    // Maps Chinese locale tags to the codes expected by the error page
    private val language = CoreManager.instance.language.lowercase().let {
        // Matching uses the lowercased tag, but the fallback returns the unlowered original:
        // "zh-Hant" becomes "ct", while "EN" passes through as "EN".
        when (it) {
            "zh-hant" -> "ct"
            dc.Ɏɒƌɍ(1588444572) -> "cs"
            else -> CoreManager.instance.language
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        LogManager.instance.pushLog(dc._Ɣɓɏ(-1256162326) + errorCode + dc.`ȍɎˏ̏`(-1669878051) + description)
        // The deprecated callback has no request object, so unlike the newer overload it applies
        // no main-frame check here.
        if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN) {
            if (!isErrorPageLoading && !isPageLoadingFinished) {
                isErrorPageLoading = true
                view?.loadUrl("file:///android_res/raw/maintenance_error_page.html?lang=" + language + "&theme=" + themeString)
            }
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val errorCode = error?.errorCode
        val description = error?.description
        LogManager.instance.pushLog(dc.Ɏɒƌɍ(1588442100) + errorCode + dc.`ȍɎˏ̏`(-1669878051) + description)
        // The newer callback also fires for subresources, so this check stops a failed image or
        // script from replacing the whole page.
        if (request?.isForMainFrame == true && (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN)) {
            if (!isErrorPageLoading && !isPageLoadingFinished) {
                isErrorPageLoading = true
                view?.loadUrl("file:///android_res/raw/maintenance_error_page.html?lang=" + language + "&theme=" + themeString)
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        isErrorPageLoading = false
        isPageLoadingFinished = true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isPageLoadingFinished = false
    }
}
