package com.valdaria.wemixcorekit.webview

/**
 * Reported to the state listener when a WemixWebView opens and when it closes.
 */
enum class WemixWebViewState {
    OPENED,
    CLOSED
}
