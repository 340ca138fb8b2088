/*
 * Turns a KWS requirement check into a login outcome. A successful check branches on the consent
 * status. INGAME_AVAILABLE completes with success. INGAME_UNAVAILABLE logs out, shows a localized
 * warning toast and reports a LoginError code. KWS_REQUIRED opens the parent consent popup, and
 * KwsRequiredDataCallback handles its result. A failed check logs out and passes on the server's
 * error code and message.
 */
package com.valdaria.wmsdk.auth.manager

import android.widget.Toast

import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.createLocale
import com.valdaria.wmsdk.auth.base.setAppLocale
import com.valdaria.wmsdk.auth.data.model.GetKwsRequiredResult
import com.valdaria.wmsdk.auth.data.model.GetKwsRequiredTypeDto
import com.valdaria.wmsdk.core.base.CoreManager

internal class KwsRequiredResultCallback(
    private val completion: (Int, String) -> Unit,
    private val manager: AuthManager,
) : (GetKwsRequiredResult) -> Unit {
    override fun invoke(it: GetKwsRequiredResult) {
        if (it is GetKwsRequiredResult.Success) {
            // The statuses are compared one by one, and a status that matches none of the three
            // branches leaves the completion uncalled.
            if (it.kwsConsentStatus == GetKwsRequiredTypeDto.INGAME_AVAILABLE) {
                completion(Define.SDK_RESULT_SUCCESS, GetKwsRequiredTypeDto.INGAME_AVAILABLE.toString())
            } else if (it.kwsConsentStatus == GetKwsRequiredTypeDto.INGAME_UNAVAILABLE) {
                manager.logout()
                val createdLocale = createLocale(CoreManager.instance.language)
                // The warning uses the core language; with no activity, no warning is
                // shown.
                val context = manager.activity?.setAppLocale(createdLocale)
                manager.activity?.let { Toast.makeText(it, context?.getString(R.string.kws_warning_info) ?: "", Toast.LENGTH_SHORT).show() }
                completion(WMSDKAuth.ErrorCodeAuth.LoginError.code, GetKwsRequiredTypeDto.INGAME_UNAVAILABLE.toString())
            } else if (it.kwsConsentStatus == GetKwsRequiredTypeDto.KWS_REQUIRED) {
                // Nothing completes here; the completion runs later, when KwsRequiredDataCallback
                // receives the popup's result.
                manager.showParentConsentPopup(it.kwsUrl, KwsRequiredDataCallback(completion, manager))
            }
        } else if (it is GetKwsRequiredResult.Failure) {
            manager.logout()
            completion(it.errorCode, it.message)
        }
    }
}
