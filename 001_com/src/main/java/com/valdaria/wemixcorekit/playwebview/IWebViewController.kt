/*
 * Controls a web view: register an event listener, then open a URL, run JavaScript, or close it,
 * each against an Activity.
 */
package com.valdaria.wemixcorekit.playwebview

import android.app.Activity

interface IWebViewController {
    fun setListener(listener: PlayWebViewEventListener)
    fun openUrl(activity: Activity, url: String, hidden: Boolean = false, darkCloseButton: Boolean = false)
    fun close(activity: Activity)
    fun javascriptCall(activity: Activity, script: String)
}
