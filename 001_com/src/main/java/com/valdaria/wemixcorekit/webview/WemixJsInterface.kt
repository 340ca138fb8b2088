/*
 * Bridges page JavaScript to the owning WemixWebView, forwarding each posted message to its bound
 * callback as a JSEVENT.
 */
package com.valdaria.wemixcorekit.webview

import android.app.Activity
import android.webkit.JavascriptInterface

class WemixJsInterface(private val activity: Activity, private val webViewEvent: WemixWebView?) {

    @JavascriptInterface
    fun onEvent(event:String, data: String) {
    }

    @JavascriptInterface
    fun postMessage(data: String) {
        activity.runOnUiThread {
            webViewEvent?.webViewEventCallback?.invoke(WemixWebViewEvent.JSEVENT, data)
        }
    }
}
