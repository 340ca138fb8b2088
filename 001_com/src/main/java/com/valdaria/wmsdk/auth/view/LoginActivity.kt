/*
 * Builds a grid of login-provider buttons from flags read through AuthManager, shown in the locale
 * taken from CoreManager. Picking a button may first open a CustomDialog about the guest account,
 * then records the chosen platform. When a login is requested, the platform name is written into
 * the launching intent, which is returned with RESULT_OK before the activity finishes. Cancelling
 * also returns RESULT_OK, but adds an error code and a message to the same intent.
 */
package com.valdaria.wmsdk.auth.view

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.applySafeAreaInsets
import com.valdaria.wmsdk.auth.base.createLocale
import com.valdaria.wmsdk.auth.base.hideSystemUI
import com.valdaria.wmsdk.auth.base.setAppLocale
import com.valdaria.wmsdk.auth.databinding.ActivityLoginBinding
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Stays None until requestLoginActivityResult sets it, and that method finishes the activity
     * right away. cancelLogin therefore reports whatever value is current, normally None.
     */
    private var selectedLoginType: WMSDKAuth.PlatformType = WMSDKAuth.PlatformType.None

    override fun onCreate(savedInstanceState: Bundle?) {
        dc.ƎȍƎǍ(this)
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideSystemUI(this)

        applySafeAreaInsets(binding.root)
        val buttons = getLoginButtonList()
        // The adapter hands back the whole clicked LoginButtonData, and only its platform type is
        // used.
        binding.recyclerView.adapter = LoginAdapter(buttons) {
            selectIdp(it.type)
        }

        val orientation = resources.configuration.orientation
        // Portrait always uses one column. Landscape uses two columns only when there are more
        // than MAX_SIZE buttons, so six buttons give 2 and five give 1.
        val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 1 else if (buttons.size > MAX_SIZE) 2 else 1
        binding.recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        // The maximum width must follow the column count: one column is limited to 330dp and two
        // to 660dp.
        setRecyclerViewMaxWidth(spanCount)

        // Converts 8dp to pixels. At a density of 2.75 this gives (8 * 2.75).toInt() = 22px
        // between items.
        val spaceInPixels = (8 * resources.displayMetrics.density).toInt()
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(spaceInPixels))
        binding.btnCancelLogin.setOnClickListener { cancelLogin() }
    }

    /**
     * This runs before onCreate, so every getString call, including the button labels, resolves in
     * the SDK's configured language instead of the device language.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = createLocale(CoreManager.instance.language)
        val context = setAppLocale(newBase, locale)
        super.attachBaseContext(ContextWrapper(context))
    }

    /**
     * Activity.onTouchEvent receives only touches that no view handled, so returning true stops
     * them there.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dc.ƎȍƎǍ(event)
        // Consume all touch events
        return true
    }

    /**
     * Buttons are added in a fixed order: Google, Apple, Facebook, Kakao, Line, Steam and Guest.
     * Each is added only when its value from AuthManager.getMetaDataValue converts to true with
     * toBoolean(). If no flag is set, the list is empty and only the cancel button can be used.
     */
    private fun getLoginButtonList(): List<LoginButtonData> {
        val buttons = mutableListOf<LoginButtonData>()

        if (AuthManager.instance.getMetaDataValue(this, dc.Ɏɒƌɍ(1588814308)).toBoolean()) {
            LogManager.instance.pushLog(dc.ʒˍɒȎ(-568426577))
            buttons.add(
                LoginButtonData(
                    type = WMSDKAuth.PlatformType.Google,
                    icon = R.drawable.btn_google,
                    text = getString(R.string.login_google),
                    backgroundColor = Color.WHITE,
                    textColor = Color.BLACK
                )
            )
        }
        if (AuthManager.instance.getMetaDataValue(this, dc.`ȍɎˏ̏`(-1669881075)).toBoolean()) {
            LogManager.instance.pushLog(dc.Ɏɒƌɍ(1588815748))
            buttons.add(
                LoginButtonData(
                    type = WMSDKAuth.PlatformType.Apple,
                    icon = R.drawable.btn_apple,
                    text = getString(R.string.login_apple),
                    backgroundColor = Color.WHITE,
                    textColor = Color.BLACK
                )
            )
        }
        if (AuthManager.instance.getMetaDataValue(this, dc.ʒˍɒȎ(-568428177)).toBoolean()) {
            LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176616255))
            buttons.add(
                LoginButtonData(
                    type = WMSDKAuth.PlatformType.Facebook,
                    icon = R.drawable.btn_facebook,
                    text = getString(R.string.login_facebook),
                    backgroundColor = Color.parseColor(dc.Ɍ_ǌȓ(-301838488)),
                    textColor = Color.WHITE
                )
            )
        }
        if (AuthManager.instance.getMetaDataValue(this, dc.Ɏɒƌɍ(1588814932)).toBoolean()) {
            LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301838424))
            buttons.add(
                LoginButtonData(
                    type = WMSDKAuth.PlatformType.Kakao,
                    icon = R.drawable.btn_kakao,
                    text = getString(R.string.login_kakao),
                    backgroundColor = Color.parseColor(dc.Ɏɒƌɍ(1588820876)),
                    textColor = Color.BLACK
                )
            )
        }
        if (AuthManager.instance.getMetaDataValue(this, dc.`ʍȍ͏͔`(-176614431)).toBoolean()) {
            LogManager.instance.pushLog(dc.Ɏɒƌɍ(1588820548))
            buttons.add(
                LoginButtonData(
                    type = WMSDKAuth.PlatformType.Line,
                    icon = R.drawable.btn_line,
                    text = getString(R.string.login_line),
                    backgroundColor = Color.parseColor(dc.`_͎̒__`(2096964771)),
                    textColor = Color.WHITE
                )
            )
        }
        if (AuthManager.instance.getMetaDataValue(this, dc.Ɏɒƌɍ(1588820388)).toBoolean()) {
            LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176614935))
            buttons.add(
                LoginButtonData(
                    type = WMSDKAuth.PlatformType.Steam,
                    icon = R.drawable.btn_steam,
                    text = getString(R.string.login_steam),
                    backgroundColor = Color.WHITE,
                    textColor = Color.BLACK
                )
            )
        }
        if (AuthManager.instance.getMetaDataValue(this, dc.ʒˍɒȎ(-568432873)).toBoolean()) {
            LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301837296))
            buttons.add(
                LoginButtonData(
                    type = WMSDKAuth.PlatformType.Guest,
                    icon = R.drawable.btn_guest,
                    text = getString(R.string.login_guest),
                    backgroundColor = Color.WHITE,
                    textColor = Color.BLACK
                )
            )
        }

        // This button depends only on the Staging build type and not on any value from
        // AuthManager, so it can appear even when every other button is off.
        if (CoreManager.instance.sdkInfo.buildType == WMSDKCore.BuildType.Staging) {
            LogManager.instance.pushLog(dc.ʒˍɒȎ(-568434241))
            buttons.add(
                LoginButtonData(
                    type = WMSDKAuth.PlatformType.Weplat,
                    icon = R.drawable.btn_transfer_data,
                    text = getString(R.string.login_transfer_data),
                    backgroundColor = Color.WHITE,
                    textColor = Color.BLACK
                )
            )
        }

        return buttons
    }

    /**
     * Guest login asks for confirmation only when no guest id exists yet. Every other platform
     * warns only when a guest id already exists. In both dialogs the negative button has no
     * action, so it only closes the dialog and the activity stays open.
     */
    private fun selectIdp(type: WMSDKAuth.PlatformType) {
        when (type) {
            WMSDKAuth.PlatformType.Guest -> {
                if (!AuthManager.instance.hasGuestId()) {
                    val dialog = CustomDialog(this)
                    val message = getString(R.string.login_guest_message)
                    dialog.setMessage(message)
                    dialog.setPositiveButton(getString(R.string.button_label_yes)) {
                        requestLoginActivityResult(type)
                    }
                    dialog.setNegativeButton(getString(R.string.button_label_no))
                    dialog.show()
                } else {
                    requestLoginActivityResult(type)
                }
            }
            else -> {
                if (AuthManager.instance.hasGuestId()) {
                    val dialog = CustomDialog(this)
                    val message = getString(R.string.login_warning_message)
                    dialog.setMessage(message)
                    dialog.setPositiveButton(getString(R.string.button_label_yes)) {
                        requestLoginActivityResult(type)
                    }
                    dialog.setNegativeButton(getString(R.string.button_label_no))
                    dialog.show()
                } else {
                    requestLoginActivityResult(type)
                }
            }
        }
    }

    /**
     * Cancelling still returns RESULT_OK, so the caller must check the error-code extra to tell a
     * cancellation apart from a login request. The platform name is stored under the same key that
     * requestLoginActivityResult uses.
     */
    private fun cancelLogin() {
        intent.putExtra(dc.`ʍȍ͏͔`(-176581903), selectedLoginType.name)
        intent.putExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.CancelLogin.code)
        intent.putExtra(dc.`_͎̒__`(2096997915), dc.ʒˍɒȎ(-568426857))
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun setRecyclerViewMaxWidth(spanCount: Int) {
        // The cast requires the RecyclerView's parent to be a ConstraintLayout; any other parent
        // throws ClassCastException.
        val params = binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams
        // 330dp or 660dp
        val px = (if (spanCount == 1) 330 else 660) * resources.displayMetrics.density
        params.matchConstraintMaxWidth = px.toInt()
        binding.recyclerView.layoutParams = params
    }

    /**
     * The extra is put on the intent that launched this activity, and that intent is returned. Any
     * extras it already carried are passed back along with the platform's enum name.
     */
    private fun requestLoginActivityResult(selectedLoginType: WMSDKAuth.PlatformType) {
        this.selectedLoginType = selectedLoginType
        intent.putExtra(dc.`ʍȍ͏͔`(-176581903), this.selectedLoginType.name)
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Used only in landscape: more buttons than this switches the grid to two columns.
         */
        const val MAX_SIZE = 5
    }
}
