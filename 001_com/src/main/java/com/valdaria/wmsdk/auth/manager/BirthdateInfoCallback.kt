/*
 * Chains a birthdate result into a server post. On SDK_RESULT_SUCCESS, the data string is sent
 * through a new KwsRepository, and BirthdateResultCallback handles the outcome. Any other code
 * goes straight to the completion with its data. The code is logged before branching, so failures
 * are recorded too.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.data.repository.KwsRepository
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class BirthdateInfoCallback(
    private val completion: (Int, String) -> Unit,
    private val manager: AuthManager,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        LogManager.instance.pushLog(dc.`ɒɏ̎ʌ`(1515204987) + code)
        if (code == Define.SDK_RESULT_SUCCESS) {
            LogManager.instance.pushLog(dc.`ɒˎ͎͒`(1265078902) + data)
            KwsRepository().postKWSBirthdate(
                data,
                BirthdateResultCallback(completion, manager),
            )
        } else {
            completion(code, data)
        }
    }
}
