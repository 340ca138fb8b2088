/*
 * Passes the code and data through unchanged. On any code other than SDK_RESULT_SUCCESS, it logs
 * the manager out first, so the session is cleared before the caller learns of the failure.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.auth.base.Define

internal class KwsRequiredDataCallback(
    private val completion: (Int, String) -> Unit,
    private val manager: AuthManager,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        if (code == Define.SDK_RESULT_SUCCESS) {
            completion(code, data)
        } else {
            manager.logout()
            completion(code, data)
        }
    }
}
