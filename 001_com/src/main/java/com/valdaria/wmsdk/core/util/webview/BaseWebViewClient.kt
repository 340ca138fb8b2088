/*
 * Routes WebView navigation and load events back to the owning BaseWebView. A URL change is first
 * passed to the delegate, then offered to processUrlAction, and otherwise reloaded in the same
 * view. Page finish and error events are forwarded to the delegate, while HTTP and SSL errors are
 * only logged.
 */
package com.valdaria.wmsdk.core.util.webview

import java.lang.Runnable as VoidAction

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

/**
 * [BaseWebView] 를 이용하는 웹뷰 클라이언트
 */
internal class BaseWebViewClient(val webView: BaseWebView) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300098112) + url)
        // The delegate is notified before processUrlAction, so it sees every URL, including those
        // the subclass consumes.
        webView.baseWebViewDelegate?.shouldOverrideUrlLoading(url)

        if (webView.processUrlAction(url)) {
            // 이미 처리 된 경우
            return true
        }

        // URLs the subclass does not consume are loaded into this same view, and returning true
        // keeps them from going to an outside app.
        view.loadUrl(url)
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177759439) + url)
        webView.baseWebViewDelegate?.didFinishedLoadUrl(url)

        super.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        LogManager.instance.pushLog(dc.`_͎̒__`(2095295603) + error)
        // If request is null, request?.url.toString() yields the string "null" rather than
        // throwing.
        webView.baseWebViewDelegate?.didFailedLoadUrl(request?.url.toString(), error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-570364025) + errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        LogManager.instance.pushLog(dc.`_͎̒__`(2095295059) + error)

        // Cancelling the handler stops the load for every SSL error, so such pages never finish
        // loading.
        handler?.cancel()
    }

    private fun switchAction(url: String, voidAction: VoidAction) { }
}
