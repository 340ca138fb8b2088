package com.valdaria.wmsdk.core.util.webview

import android.webkit.WebResourceError

/** What BaseWebViewClient reports about page loads. */
interface BaseWebViewDelegate {
    fun shouldOverrideUrlLoading(url: String?)

    fun didFinishedLoadUrl(url: String?)

    fun didFailedLoadUrl(url: String?, resourceError: WebResourceError?)
}
