/*
 * Receives calls from page scripts through the JavaScript bridge and forwards each one to the
 * eventListener of the owning PlayWebView. Calls are dropped when no listener is set, including
 * after close. closeWebView and onCloseWebView both lead to onCloseWebView.
 */
package com.valdaria.wemixcorekit.playwebview

import android.webkit.JavascriptInterface

class PlayWebViewJsInterface(private val webView: PlayWebView) {

    @JavascriptInterface
    fun closeWebView() {
        webView.eventListener?.onCloseWebView()
    }

    @JavascriptInterface
    fun onCloseWebView() {
        webView.eventListener?.onCloseWebView()
    }

    @JavascriptInterface
    fun onConnectError(errorJsonString: String) {
        webView.eventListener?.onConnectError(errorJsonString)
    }

    @JavascriptInterface
    fun onConnectResult(resultJsonString: String) {
        webView.eventListener?.onConnectResult(resultJsonString)
    }

    @JavascriptInterface
    fun onDisconnect() {
        webView.eventListener?.onDisconnect()
    }

    @JavascriptInterface
    fun onForcedDisconnect() {
        webView.eventListener?.onForcedDisconnect()
    }

    @JavascriptInterface
    fun onSignError(errorJsonString: String) {
        webView.eventListener?.onSignError(errorJsonString)
    }

    @JavascriptInterface
    fun onSignResult(resultJsonString: String) {
        webView.eventListener?.onSignResult(resultJsonString)
    }

    @JavascriptInterface
    fun requestSignData() {
        webView.eventListener?.onRequestSignData()
    }
}
