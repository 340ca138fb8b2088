package com.valdaria.wmsdk.core.util.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebSettings
import android.webkit.WebView

import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

/**
 * WebView 를 라이프사이클을 갖고 관리되는 액티비티 클래스
 */
open class BaseWebView(webView: WebView) : Activity(), BaseWebViewProtocol, BaseWebViewDelegate {

    var webView: WebView = webView
    internal var baseWebViewDelegate: BaseWebViewDelegate? = null

    /**
     * initWebView runs from this constructor, so a subclass's didInitializedWebView override
     * executes before the subclass's own property initializers have run.
     */
    init {
        initWebView()
    }

    /**
     * 웹뷰 초기화
     */
    final override fun initWebView() {
        LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588460188) + webView)
        // Settings, the web client and the delegate must all be in place before subclasses are
        // told that initialization has finished.
        initConfig()
        didInitializedWebView()
    }

    /**
     * 웹뷰 설정 초기화
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initConfig() {
        webView.settings.run {
            textZoom = 100
            databaseEnabled = true
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            // Pages are always fetched from the network and never served from the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSupportZoom(false)
            setSupportMultipleWindows(true)
            allowContentAccess = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            userAgentString = dc.`ȍɎˏ̏`(-1670831147)
        }

        // 스크롤바 비활성화 (화면 우측의 스크롤바)
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false

        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // instead of blocking all of them.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // Third-party cookies are enabled per WebView; the global setAcceptCookie call does
            // not cover them.
            setAcceptThirdPartyCookies(webView, true)
        }

        webView.webViewClient = BaseWebViewClient(this)
        // The activity acts as its own delegate, so client callbacks reach the overridable hooks
        // below. The field stays null until this line runs.
        baseWebViewDelegate = this
    }

    /**
     * 웹뷰 초기화 완료되는 시점에 호출되는 메소드
     */
    override fun didInitializedWebView() {}

    /**
     * WebView 에 URL 로드
     * @param url{String?} : 로드시킬 URL
     */
    open fun loadUrl(url: String?) {
        // A null URL is ignored without being logged.
        url ?: return
        LogManager.instance.pushLog(dc.`_Ɣɓɏ`(-1256177822) + url)
        webView.loadUrl(url)
    }

    /**
     * URL 을 직접 처리한 경우 true 를 반환
     */
    open fun processUrlAction(url: String): Boolean { return false }

    override fun onBackPressed() {
        webView.run {
            var canGoBack = canGoBack()
            LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670824843) + url)
            LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842614254) + canGoBack)

            goBack()
        }
    }

    /**
     * 웹뷰 페이지 전환전 URL 노티
     */
    override fun shouldOverrideUrlLoading(url: String?) {}

    /**
     * 웹뷰 URL 페이지 로드 완료후 노티
     */
    override fun didFinishedLoadUrl(url: String?) {}

    /**
     * 웹뷰 URL 페이지 로드 실패 후 노티
     */
    override fun didFailedLoadUrl(url: String?, resourceError: WebResourceError?) {}
}
