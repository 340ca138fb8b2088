/*
 * After a birthdate step, a success code moves on to the manager's KWS requirement check, with
 * LoginKwsResultCallback relaying its result. Any other code ends the flow with the original code
 * and data.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.auth.base.Define

internal class LoginBirthdateCallback(
    private val manager: AuthManager,
    private val completion: (Int, String) -> Unit,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        if (code == Define.SDK_RESULT_SUCCESS) {
            manager.getKwsRequired(
                LoginKwsResultCallback(completion),
            )
        } else {
            completion(code, data)
        }
    }
}
