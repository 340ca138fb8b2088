/*
 * Maps the outcome of posting a birthdate onto the (code, data) completion. Success reports
 * SDK_RESULT_SUCCESS with a fixed string. Failure logs the manager out before reporting the
 * server's error code and message, so the session is already cleared when the caller hears of it.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.data.model.PostKwsBirthdateResult
import com.lanririo.dc

internal class BirthdateResultCallback(
    private val completion: (Int, String) -> Unit,
    private val manager: AuthManager,
) : (PostKwsBirthdateResult) -> Unit {
    override fun invoke(it: PostKwsBirthdateResult) {
        if (it is PostKwsBirthdateResult.Success) {
            completion(Define.SDK_RESULT_SUCCESS, dc.`ˏ͔͑Ɏ`(107039295))
        } else if (it is PostKwsBirthdateResult.Failure) {
            manager.logout()
            completion(it.errorCode, it.message)
        }
    }
}
