/*
 * Logs the birthdate step's code and data. On success, it continues to the manager's KWS
 * requirement check through LoginKwsCompletionCallback; otherwise it reports the code and data to
 * the completion as they are.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class LoginBirthdateResultCallback(
    private val manager: AuthManager,
    private val completion: (Int, String) -> Unit,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        LogManager.instance.pushLog("kws 로그인 birthdateCode: " + code + dc.`_̍_̓_`(-741050687) + data)
        if (code == Define.SDK_RESULT_SUCCESS) {
            manager.getKwsRequired(
                LoginKwsCompletionCallback(completion),
            )
        } else {
            completion(code, data)
        }
    }
}
