/*
 * Decides whether authBase has to log in. A success code completes at once with a fixed string.
 * Any other code first records authBase as the manager's targetLoginAuthBase, then starts
 * authBase.login on the given activity, and IdpLoginResultCallback relays that result to the
 * completion.
 */
package com.valdaria.wmsdk.auth.manager

import android.app.Activity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.entity.AuthBase
import com.lanririo.dc

internal class IdpLoginCallback(
    private val completion: (Int, String) -> Unit,
    private val manager: AuthManager,
    private val authBase: AuthBase,
    private val activity: Activity
    ) : (Int) -> Unit {
    override fun invoke(code: Int) {
        if (code == Define.SDK_RESULT_SUCCESS) {
            completion(code, dc.`ʒ_͏ƌ`(-805258603))
        } else {
            manager.targetLoginAuthBase = authBase
            authBase.login(activity, IdpLoginResultCallback(completion))
        }
    }
}
