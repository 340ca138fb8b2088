/*
 * Event callbacks for connect, sign, disconnect, close and app-launch outcomes; each has an empty
 * default body, so implementers override only what they need.
 */
package com.valdaria.wemixcorekit.playwebview

interface PlayWebViewEventListener {
    fun onRequestSignData() {}

    fun onConnectError(result: String) {}
    fun onConnectResult(result: String) {}
    fun onDisconnect() {}
    fun onForcedDisconnect() {}

    fun onSignError(result: String) {}
    fun onSignResult(result: String) {}

    fun onCloseWebView() {}

    fun onAppLaunchFailed() {}
}
