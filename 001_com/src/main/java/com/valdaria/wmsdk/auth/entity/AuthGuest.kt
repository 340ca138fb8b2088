/*
 * Logs in as a guest through the platform repository, leaving link, logout and activity results to
 * AuthBase's default behavior.
 */
package com.valdaria.wmsdk.auth.entity

import android.app.Activity
import android.content.Intent

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class AuthGuest : AuthBase {

    override val provider = WMSDKAuth.PlatformType.Guest

    private val authRepository = AuthPlatform(AuthManager.getInstance().applicationContext)

    override fun link(activity: Activity, completion: (SdkResult) -> Unit) {
        // Guest accounts keep the AuthBase link behavior.
        super.link(activity, completion)
    }

    override fun login(activity: Activity, completion: (SdkResult) -> Unit) {
        // The code and text are pushed to the log first. On success, the repository's text is
        // replaced with a fixed message, while a failure passes its code and text through
        // unchanged.
        authRepository.loginGuest { code, result ->
            LogManager.getInstance()
                .pushLog(dc._Ɣɓɏ(-1254260518) + code + dc.Ɏɒƌɍ(1588610436) + result)
            if (code == Define.SDK_RESULT_SUCCESS) {
                completion.invoke(SdkResult(code, dc.Ɍ_ǌȓ(-301896056)))
            } else {
                completion.invoke(SdkResult(code, result))
            }
        }
    }

    override fun logout() {
        super.logout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
