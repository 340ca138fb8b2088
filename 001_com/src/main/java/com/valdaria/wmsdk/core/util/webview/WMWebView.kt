/*
 * Activity that loads a URL passed as an intent extra into one of three WebViews in its layout,
 * chosen by boolean extras, and wraps that WebView in CommonWebView. onCreate sets the layout,
 * binds the views and then applies the orientation that CoreManager reports. attachBaseContext
 * swaps in a context whose locale comes from CoreManager's language. The close button, the "today"
 * close text and Back with no history all finish the activity. In non-native builds they also
 * report through CoreManager's webviewCallback.
 */
package com.valdaria.wmsdk.core.util.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.valdaria.wmsdk.core.R
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.base.createLocale
import com.valdaria.wmsdk.core.base.setAppLocale
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

class WMWebView : AppCompatActivity() {
    private lateinit var webView: CommonWebView

    private fun setOrientation() {
        val screenOrientation = CoreManager.instance.getScreenOrientation()
        this.requestedOrientation = when(screenOrientation) {
            WMSDKCore.ScreenOrientation.Portrait -> {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
            WMSDKCore.ScreenOrientation.Landscape -> {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            else -> {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun setupBindings() {
        // Without the URL extra none of the binding below runs.
        val urlAddress = intent.getStringExtra(dc.`Ɏɒƌɍ`(1588654652))
        urlAddress?.let {
            // All three flags default to true when their extras are missing. That default gives a
            // full-screen layout, a visible close button and the webview_main2 variant if full
            // screen is turned off.
            var gravityTop: Boolean = intent.getBooleanExtra(dc.`Ɍ_ǌȓ`(-300109000), true)
            var fullScreen = intent.getBooleanExtra(dc.`_͎̒__`(2095301979), true)
            var notToday = intent.getBooleanExtra(dc.`ˑȑ̑Ǝ`(1842638798), true)

            val webview = findViewById<WebView>(R.id.webview_main)
            val layoutNotFullWebview = findViewById<RelativeLayout>(R.id.layout_not_full_webview)
            var showWebview = webview

            // In full-screen mode webview_main is used and the not-full layout is hidden.
            // Otherwise notToday picks webview_main2 when true or webview_main3 when false, and
            // the unused one and webview_main are hidden.
            if (fullScreen) {
                layoutNotFullWebview.setVisibility(View.INVISIBLE)
            } else {
                layoutNotFullWebview.setVisibility(View.VISIBLE)

                var webview2 = findViewById<WebView>(R.id.webview_main2)
                var webview3 = findViewById<WebView>(R.id.webview_main3)

                if (notToday) {
                    showWebview = webview2
                    webview3.setVisibility(View.INVISIBLE)
                } else {
                    showWebview = webview3
                    webview2.setVisibility(View.INVISIBLE)
                }

                webview.setVisibility(View.INVISIBLE)

                val todayClose = findViewById<TextView>(R.id.textview_show_today)

                // When notToday is false, the today-close text and its background image are
                // hidden, so the listener below cannot be reached by tapping.
                if (!notToday) {
                    val todayBack = findViewById<ImageView>(R.id.imageview_show_today_back)
                    todayClose.setVisibility(View.INVISIBLE)
                    todayBack.setVisibility(View.INVISIBLE)
                }

                // Stores the current time in milliseconds in private shared preferences, under a
                // key made of a fixed prefix plus the URL, so each URL keeps its own dismissal
                // time. Nothing is stored when CoreManager has no context, but the activity still
                // closes.
                todayClose.setOnClickListener {
                    CoreManager.instance.context?.let {
                        val sharedPref = it.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
                        val currentTime = System.currentTimeMillis()
                        sharedPref.edit().putLong(dc.`ˑȑ̑Ǝ`(1842637382) + urlAddress, currentTime).apply()
                        LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177769831) + currentTime)
                    }


                    finish()

                    if (!CoreManager.instance.isNativeBuild) {
                        CoreManager.instance.webviewCallback.invoke("close")
                    }
                }

            }

            // Created only after the WebView is chosen, so it wraps the visible one. Its
            // constructor also makes it the target of CommonWebView.getWebView.
            webView = CommonWebView(showWebview, this)
            webView.loadUrl(it)

            val closeButton = findViewById<Button>(R.id.btn_close)
            closeButton.setOnClickListener {
                finish()

                if (!CoreManager.instance.isNativeBuild) {
                    CoreManager.instance.webviewCallback.invoke("close")
                }
            }

            // When gravityTop is false the close button is hidden.
            if (!gravityTop) {
                closeButton.setVisibility(View.INVISIBLE)
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        val locale = CoreManager.instance.getLanguage().createLocale()

        newBase?.let {
            // The locale is applied through setAppLocale's returned context, which is then wrapped
            // and passed to super.
            super.attachBaseContext(ContextWrapper(it.setAppLocale(locale)))
        }
    }

    override fun onBackPressed() {
        // With no back history the activity finishes and the callback is notified. In every case
        // the event is still forwarded to CommonWebView.onBackPressed.
        if (!webView.webView.canGoBack()) {
            finish()
            if (!CoreManager.instance.isNativeBuild) {
                CoreManager.instance.webviewCallback.invoke(dc.`ʍȍ͏͔`(-177744663))
            }
        }

        webView.onBackPressed()
        return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`ƎȍƎǍ`(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wmwebview)
        // Must follow setContentView, because setupBindings looks up views with findViewById.
        setupBindings()

        setOrientation()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dc.`ƎȍƎǍ`(event)
        // Returning true marks every touch event that reaches the activity as consumed.
        return true
    }
}
