/*
 * Collects a transfer code typed by the user, signs in with it on the Weplat platform, and hands
 * the outcome back to the launching screen as result extras. The confirm button rejects an empty
 * code, then calls requestServerLogin. On success that method stores the token and provider on the
 * shared AuthManager user and saves the provider in SharedPreferences before reporting back. Code
 * -1 keeps the screen open with an invalid-code dialog; any other outcome, and Cancel, finishes
 * with RESULT_OK and the code and data in the launching intent.
 */
package com.valdaria.wmsdk.auth.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.InputFilter
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.applySafeAreaInsets
import com.valdaria.wmsdk.auth.base.createLocale
import com.valdaria.wmsdk.auth.base.hideSystemUI
import com.valdaria.wmsdk.auth.base.setAppLocale
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.databinding.ActivityTransferDataBinding
import com.valdaria.wmsdk.auth.entity.AuthPlatform
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

class TransferDataActivity : AppCompatActivity() {
  private lateinit var binding: ActivityTransferDataBinding
  val provider: WMSDKAuth.PlatformType = WMSDKAuth.PlatformType.Weplat
  /**
   * Despite its name, this holds an AuthPlatform built from AuthManager's application context, and
   * every login goes through it.
   */
  private val authRepository = AuthPlatform(AuthManager.instance.applicationContext)

  /**
   * The locale comes from CoreManager's language, so resources such as the dialog strings resolve
   * in that language.
   */
  override fun attachBaseContext(newBase: Context) {
    val locale = createLocale(CoreManager.instance.language)
    super.attachBaseContext(ContextWrapper(newBase.setAppLocale(locale)))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    dc.ƎȍƎǍ(this)
    super.onCreate(savedInstanceState)
    binding = ActivityTransferDataBinding.inflate(layoutInflater)
    setContentView(binding.root)
    hideSystemUI(this)
    applySafeAreaInsets(binding.root)

    // The filter accepts an insertion only when all of it is letters and digits; otherwise the
    // whole insertion is dropped, e.g. pasting "ab-1" adds nothing.
    binding.loginTransferDataEdit.filters =
      arrayOf(InputFilter { source, _, _, _, _, _ ->
        if (Regex(ALPHANUMERIC_REGEX).matches(source)) null else ""
      })

    binding.loginTransferDataConfirmBtn.setOnClickListener {
      val rawToken = binding.loginTransferDataEdit.text.toString()
      val token =
        Regex(dc.`ˑȑ̑Ǝ`(1842052862))
          .replace(rawToken, "")

      // The code is a login credential, so only a masked form is logged.
      LogManager.instance.pushLog(dc._Ɣɓɏ(-1254143958) + "*".repeat(token.length))

      // A code that is empty after cleanup shows a prompt and never reaches the server.
      if (token.isEmpty()) {
        AlertDialog.Builder(this)
          .setMessage(R.string.login_transfer_data_enter_code)
          .setPositiveButton(R.string.button_ok) { dialog, _ -> dialog.dismiss() }
          .setCancelable(false)
          .show()
        return@setOnClickListener
      }

      requestServerLogin(token) { result ->
        LogManager.instance.pushLog(dc.Ɏɒƌɍ(1588760036) + result)
        if (result.code == 1) {
          // Extras are added to the intent that launched this activity, which is then returned as
          // the result.
          val data = this@TransferDataActivity.intent
          data.putExtra(
            dc.`ȍɎˏ̏`(-1669906867),
            Define.SDK_RESULT_SUCCESS,
          )
          data.putExtra(
            dc.`_͎̒__`(2096997915),
            result.data,
          )
          this@TransferDataActivity.setResult(Activity.RESULT_OK, data)
          this@TransferDataActivity.finish()
        } else if (result.code == -1) {
          // The dialog is shown on the UI thread, and only while the activity is neither finishing
          // nor destroyed; the screen stays open for another attempt.
          runOnUiThread {
            if (!isFinishing && !isDestroyed) {
              AlertDialog.Builder(this@TransferDataActivity)
                .setMessage(R.string.login_transfer_data_error_invalid_code)
                .setPositiveButton(R.string.button_ok) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .show()
            }
          }
        } else {
          // Any other code, e.g. -2001, also returns RESULT_OK, so the caller must read the code
          // extra to tell failure from success.
          val data = this@TransferDataActivity.intent
          data.putExtra(dc.`ȍɎˏ̏`(-1669906867), result.code)
          data.putExtra(dc.`_͎̒__`(2096997915), result.data)
          this@TransferDataActivity.setResult(Activity.RESULT_OK, data)
          this@TransferDataActivity.finish()
        }
      }
    }

    // Cancelling also returns RESULT_OK, not RESULT_CANCELED, and carries CancelLogin.code.
    binding.loginTransferDataCancelBtn.setOnClickListener {
      LogManager.instance.pushLog(dc._Ɣɓɏ(-1254143254))
      val data = this@TransferDataActivity.intent
      data.putExtra(
        dc.`ȍɎˏ̏`(-1669906867),
        WMSDKAuth.ErrorCodeAuth.CancelLogin.code,
      )
      data.putExtra(dc.`_͎̒__`(2096997915), dc.ʒˍɒȎ(-568426857))
      this@TransferDataActivity.setResult(Activity.RESULT_OK, data)
      this@TransferDataActivity.finish()
    }
  }

  /**
   * Every touch that reaches the activity is reported as handled.
   */
  override fun onTouchEvent(event: MotionEvent): Boolean {
    dc.ƎȍƎǍ(event)
    return true
  }

  /**
   * On code 1, a null AuthManager context turns success into LoginError; otherwise token and
   * provider are set before onResult. Code -2001 logs the user out first. Each login callback
   * invokes onResult once.
   */
  private fun requestServerLogin(
    newToken: String,
    onResult: (SdkResult) -> Unit,
  ) {
    authRepository.login(
      newToken,
      WMSDKAuth.PlatformType.Weplat,
    ) { code, msg ->
      LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1669970403) + code + dc.`_͎̒__`(2097013843) + msg)

      if (code == 1) {
        val context = AuthManager.instance.context
        if (context == null) {
          onResult.invoke(SdkResult(WMSDKAuth.ErrorCodeAuth.LoginError.code, "AuthManager.getContext() is null"))
        } else {
          val user = AuthManager.instance.user
          user.idToken = newToken
          user.provider = this.provider.name

          context
            .getSharedPreferences(dc._Ɣɓɏ(-1254205374), Activity.MODE_PRIVATE)
            .edit()
            .putString(
              AuthRepository.CachedKey.KeyProvider.key,
              "Weplat",
            ).apply()
          onResult.invoke(SdkResult(code, msg))
        }
      } else {
        if (code == -2001) {
          AuthManager.instance.logout()
        }
        onResult.invoke(SdkResult(code, msg))
      }
    }
  }

  companion object {
    /**
     * Because of "*", an empty source also matches, so deletions pass the filter.
     */
    const val ALPHANUMERIC_REGEX = "[a-zA-Z0-9]*"
  }
}
