/*
 * Adapts a (code, data) result into a one-string callback that receives the stored access token on
 * success and an empty string otherwise.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.core.base.WMSDKCore

internal class AccessTokenCallback(
    private val callback: (String) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        if (code == WMSDKCore.ResultCode.Success.code) {
            callback(AuthTokenManager.instance.storedAccessToken)
        } else {
            callback("")
        }
    }
}
