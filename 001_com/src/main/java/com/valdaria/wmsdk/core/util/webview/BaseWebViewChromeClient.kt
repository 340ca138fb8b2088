/*
 * Handles page-level WebView callbacks for a BaseWebView. Console output and requests for new
 * windows, alerts, confirms and file choosers are logged through LogManager and settled here, so
 * the page never shows a native dialog.
 */
package com.valdaria.wmsdk.core.util.webview

import android.net.Uri
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

/**
 * [BaseWebView] 를 이용하는 웹뷰 크롬 클라이언트
 */
internal class BaseWebViewChromeClient(val baseWebView: BaseWebView) : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177760479) + consoleMessage)
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // Only logs the request; no new WebView is created here.
        LogManager.instance.pushLog("[onCreateWindow] resultMsg : $resultMsg")
        return true
    }

    override fun onJsAlert(
        view: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        // Confirming at once makes the page's alert() return right away, and returning true stops
        // WebView from drawing its own dialog.
        result.confirm()
        LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588460996) + url + ", message : " + message)
        return true
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // Cancelling makes the page's confirm() evaluate to false every time; the result may be
        // null, so the call is skipped then.
        result?.cancel()
        LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-570367121) + url + ", message : " + message)
        return true
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Returns true without opening any chooser; it only logs the host view.
        LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300099424) + webView)
        return true
    }

}
