/*
 * Shows a full-screen maintenance page as an activity. onCreate inflates the layout and hides the
 * system bars. setupBindings then reads the main, notice and patch URLs and a theme code from the
 * launching intent, colors the views and loads the main page into a CommonWebView. The notice and
 * patch buttons open further pages through CoreManager.instance.showWebView, while the close
 * button, or going back when the page has no history, finishes the activity and reports to the
 * completion from CoreManager.getMaintenanceViewCompletion(). Locale and orientation come from
 * CoreManager settings, and the margins around the content follow each configuration change.
 */
package com.valdaria.wmsdk.core.maintenance

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.valdaria.wmsdk.core.R
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.base.createLocale
import com.valdaria.wmsdk.core.base.setAppLocale
import com.valdaria.wmsdk.core.util.webview.CommonWebView
import com.lanririo.dc

internal class MaintenanceView : AppCompatActivity() {
    /**
     * Assigned in setupBindings only after the main URL extra has been found.
     */
    private lateinit var webView: CommonWebView

    lateinit var completion: (String) -> Unit

    /**
     * 하단 버튼 제거
     */
    private fun hideSystemUI(activity: Activity) {
        // Lets the content draw behind the system bars, so hiding them leaves no empty strip.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)

        WindowInsetsControllerCompat(activity.window, activity.window.decorView).let { controller ->
            controller.hide(
                WindowInsetsCompat.Type.systemBars()
            )
            // A swipe from the edge brings the bars back for a short time, after which they hide
            // again.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        // The display cutout mode only exists from API 28, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes.also {
                it.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }.also {
                // Assigning the params back to the window is what makes it apply the changed
                // cutout mode.
                activity.window.attributes = it
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun setOrientation() {
        // Portrait maps to sensor portrait and Landscape to sensor landscape, so either way up is
        // allowed; any other setting lets the sensor pick freely.
        requestedOrientation = if (CoreManager.instance.getScreenOrientation() == WMSDKCore.ScreenOrientation.Portrait) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else if (CoreManager.instance.getScreenOrientation() == WMSDKCore.ScreenOrientation.Landscape) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    @SuppressLint("CheckResult", "UseCompatLoadingForDrawables")
    private fun setupBindings() {
        // Without the main URL the method returns before any button listener, web view or web view
        // client is set up. The other extras default to empty strings, and the theme defaults to
        // 0.
        val webViewUrl = intent.getStringExtra(dc.`Ɏɒƌɍ`(1588654652)) ?: return
        val noticePageUrl = intent.getStringExtra(dc.`ˑȑ̑Ǝ`(1842639182)) ?: ""
        var themeString = ""
        val patchUrl = intent.getStringExtra(dc.`Ɏɒƌɍ`(1588429260)) ?: ""

        val theme = intent.getIntExtra(dc.`Ɏɒƌɍ`(1588643180), 0)

        val mainWebView = findViewById<WebView>(R.id.webview_main)
        val maintenanceLayout = findViewById<RelativeLayout>(R.id.layout_maintenanceview)
        val topBar = findViewById<RelativeLayout>(R.id.layout_topbar)
        val btnNotice = findViewById<Button>(R.id.btn_notice)
        val btnPatch = findViewById<Button>(R.id.btn_patch)

        // An empty patch URL hides the patch button, so it never opens an empty page.
        if (patchUrl.isEmpty()) {
            btnPatch.visibility = View.GONE
        }

        // themeString stays empty for any code that matches neither theme, and the views then keep
        // their layout colors.
        if (theme == MaintenanceTheme.Dark.code) {
            themeString = MaintenanceTheme.Dark.stringValue
            topBar.setBackgroundColor(Color.rgb(42, 42, 42))
            maintenanceLayout.setBackgroundColor(Color.rgb(0, 0, 0))
            mainWebView.setBackgroundColor(Color.rgb(0, 0, 0))
            btnNotice.setBackgroundColor(Color.rgb(42, 42, 42))
            btnPatch.setBackgroundColor(Color.rgb(42, 42, 42))
            // The rounded drawable replaces the plain background color set two lines above.
            btnNotice.background = resources.getDrawable(R.drawable.rounded_button_background_dark)
            btnPatch.background = resources.getDrawable(R.drawable.rounded_button_background_dark)
        } else if (theme == MaintenanceTheme.Light.code) {
            themeString = MaintenanceTheme.Light.stringValue
            topBar.setBackgroundColor(Color.rgb(42, 42, 42))
            maintenanceLayout.setBackgroundColor(Color.rgb(255, 255, 255))
            mainWebView.setBackgroundColor(Color.rgb(255, 255, 255))
            btnNotice.setBackgroundColor(Color.rgb(42, 42, 42))
            btnPatch.setBackgroundColor(Color.rgb(42, 42, 42))
            btnNotice.background = resources.getDrawable(R.drawable.rounded_button_background_light)
            btnPatch.background = resources.getDrawable(R.drawable.rounded_button_background_light)
        }

        // Both buttons open their page over this activity with the close button hidden, and the
        // empty lambda ignores the result.
        btnNotice.setOnClickListener {
            CoreManager.instance.showWebView(
                activity = this,
                url = noticePageUrl,
                top = true,
                hideCloseButton = true,
                ignoreDailyMaxCount = false
            ) {}
        }
        btnPatch.setOnClickListener {
            CoreManager.instance.showWebView(
                activity = this,
                url = patchUrl,
                top = true,
                hideCloseButton = true,
                ignoreDailyMaxCount = false
            ) {}
        }

        // 맨 처음 열기
        webView = CommonWebView(mainWebView, this)
        webView.loadUrl(webViewUrl)
        // If no completion is registered, the safe call skips it and the activity only finishes.
        findViewById<Button>(R.id.btn_close).setOnClickListener {
            finish()
            CoreManager.getMaintenanceViewCompletion()?.invoke("close")
        }

        // Set after the first loadUrl call; the client is given the theme string chosen above.
        webView.webView.webViewClient = MaintenanceWebViewClient(themeString)
    }

    /**
     * Wraps the base context in a locale built from CoreManager's language, so resources resolve
     * in that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        val conf = createLocale(CoreManager.instance.getLanguage())
        if (newBase != null) {
            val ctx = ContextWrapper(newBase.setAppLocale(conf))
            super.attachBaseContext(ctx)
        }
    }

    /**
     * With no history left, the activity finishes and reports to the completion; the web view's
     * own back handling runs in both cases.
     */
    override fun onBackPressed() {
        if (!webView.webView.canGoBack()) {
            finish()
            CoreManager.getMaintenanceViewCompletion()?.invoke(dc.`ɒɏ̎ʌ`(1515071011))
        }
        webView.onBackPressed()
    }

    /**
     * 화면이 변경될 때
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Checks the orientation of the screen
        val maintenanceLayout = findViewById<RelativeLayout>(R.id.layout_maintenanceview)
        // The cast requires the layout's parent to be a ConstraintLayout. Margins are in pixels:
        // landscape gives 100 on every side, portrait gives 140 top and bottom and 70 on the
        // sides, and other orientations keep the current values.
        val childParams = maintenanceLayout.layoutParams as ConstraintLayout.LayoutParams
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            childParams.topMargin = 100
            childParams.bottomMargin = 100
            childParams.leftMargin = 100
            childParams.rightMargin = 100
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            childParams.topMargin = 140
            childParams.bottomMargin = 140
            childParams.leftMargin = 70
            childParams.rightMargin = 70
        }

        // Reassigning the params makes the layout apply the new margins.
        maintenanceLayout.layoutParams = childParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`Ǝ͒_ʒ_3`(this)
        super.onCreate(savedInstanceState)
        // setContentView has to come before hideSystemUI and setupBindings, since both look up
        // views or the window.
        setContentView(R.layout.activity_maintenanceview)
        this.hideSystemUI(this)     // 하단 네비게이션 없애기
        setupBindings()

        // Sets the orientation of the screen
        setOrientation()
    }

    /**
     * Returning true marks every touch event that reaches the activity as consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dc.`Ǝ͒_ʒ_2`(event)
        return true
    }
}
