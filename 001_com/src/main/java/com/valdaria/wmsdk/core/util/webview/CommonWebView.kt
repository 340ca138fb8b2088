/*
 * Wraps a WebView and the Activity hosting it, and registers itself as the delegate of its
 * BaseWebView parent. Load callbacks only log. didInitializedWebView adds a JavaScript interface
 * before the base handling runs. processUrlAction leaves web and javascript URLs to the WebView by
 * returning false. It hands tel, sms, mailto, intent and market URLs to other apps through intents
 * and returns true. A weak static reference to the latest instance lets getWebView reach its
 * WebView without keeping it alive.
 */
package com.valdaria.wmsdk.core.util.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebView
import java.lang.ref.WeakReference

import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

open class CommonWebView(private val view: WebView, private val activity: Activity) : BaseWebView(view)  {

    lateinit var context: Context

    init {
        // Each new instance replaces this reference, so getWebView returns the newest instance's
        // WebView, or null once that instance has been garbage-collected.
        instance = WeakReference(this)
        // Runs inside init so that webView and the delegate are set as soon as construction ends,
        // before any caller uses the instance.
        initView()
    }

    companion object {
        private var instance: WeakReference<CommonWebView>? = null
        /** WebView 반환 */
        fun getWebView(): WebView? = instance?.get()?.webView
    }
    private fun initView() {
        webView = view
        baseWebViewDelegate = this

        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177772655) + this + dc.`ʍȍ͏͔`(-177773463))
    }

    @Suppress("WrongConstant")
    private fun setOrientation() {
        val screenOrientation = CoreManager.instance.getScreenOrientation()
        this.requestedOrientation = when(screenOrientation) {
            WMSDKCore.ScreenOrientation.Portrait -> 7 // ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            WMSDKCore.ScreenOrientation.Landscape -> 6 // ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> 4 // ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    override fun didFailedLoadUrl(url: String?, error: WebResourceError?) {
        LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-570420697) + error)
    }

    override fun didFinishedLoadUrl(url: String?) {
        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177771823) + url)
    }

    @SuppressLint("AddJavascriptInterface", "JavascriptInterface")
    override fun didInitializedWebView() {
        LogManager.instance.pushLog(dc.`_͎̒__`(2095275875))
        // The interface is added before super.didInitializedWebView(), so it is already registered
        // when the base class continues its own setup.
        webView.addJavascriptInterface(CommonJavascriptInterface(), dc.`ʍȍ͏͔`(-176940807))

        super.didInitializedWebView()
    }

    @SuppressLint("WrongConstant")
    override fun processUrlAction(url: String): Boolean {
        // Any URL starting with "http" (which includes "https") or "javascript" returns false,
        // whichever way the inner check goes.
        if (url.startsWith("http") || url.startsWith("https")|| url.startsWith("javascript")) {
            if (url.contains(dc.`_͎̒__`(2095274083))) {
                return false
            } else return false
        } else {
            LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842671918) + url)
            val telAction = dc.`ʒˍɒȎ`(-570418953)
            // Only the tel and sms/mailto branches leave a value in action. Every other branch
            // returns on its own, so only those two reach the generic intent at the end. For
            // example, "tel:123" leads to Intent(telAction, "tel:123") being started, and the
            // method returns true.
            val action = if (url.startsWith("tel:")) {
                telAction
            } else if (url.startsWith("sms:") || url.startsWith("mailto:")) {
                dc.`Ɏɒƌɍ`(1588397740)
            } else if (url.startsWith("intent:")) {
                try {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    // Adding BROWSABLE and clearing component and selector means that only the
                    // action, data and package parsed from the URI pick the target activity.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    val packageName = intent.`package`
                    var launchIntent: Intent? = null
                    if (packageName != null) {
                        launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName)
                    }
                    LogManager.instance.pushLog("CommonWebView [processUrlAction] launchIntent : $launchIntent")

                    // The parsed intent is started when the named package has a launch intent or
                    // when no package is named at all. Otherwise a store intent is built from the
                    // package name.
                    if (launchIntent != null || packageName == null) {
                        activity.startActivity(intent)
                    } else {
                        val marketIntent = Intent(dc.`ʒˍɒȎ`(-569306745))
                        marketIntent.data = Uri.parse(dc.`_͎̒__`(2095274499) + intent.`package`)
                        activity.startActivity(marketIntent)
                    }
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            } else if (url.startsWith("market:")) {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                // Only the data of the parsed market URI is copied onto a new intent with a fixed
                // action.
                val marketIntent = Intent(dc.`ʒˍɒȎ`(-569306745))
                marketIntent.data = intent.data
                activity.startActivity(marketIntent)
                return true
            } else {
                return false
            }

            val intent = Intent(action, Uri.parse(url))
            activity.startActivity(intent)
            return true
        }
    }

    fun setLoadingUI(isLoading: Boolean) {}

    override fun shouldOverrideUrlLoading(url: String?) {
        LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670790715) + url)
    }

}
