package com.valdaria.wmsdk.core.util.webview

/** The set-up steps of a BaseWebView. */
interface BaseWebViewProtocol {
    fun initWebView()

    fun didInitializedWebView()
}
