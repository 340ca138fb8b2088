/*
 * Routes the result of a login check. On success, it starts the KWS steps: the birthdate prompt
 * first when authUser.kwsBirthdayRequired is set, otherwise the KWS requirement check directly. On
 * any other code, it stores the completion in the manager's idpLoginCompletion and launches
 * LoginActivity for a result.
 */
package com.valdaria.wmsdk.auth.manager

import android.app.Activity
import android.content.Intent

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.view.LoginActivity
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class LoginCallback(
    private val manager: AuthManager,
    private val completion: (Int, String) -> Unit,
    private val activity: Activity
) : (Int) -> Unit {
    override fun invoke(code: Int) {
        if (code == Define.SDK_RESULT_SUCCESS) {
            if (manager.authUser.kwsBirthdayRequired) {
                manager.getBirthdateInfo(
                    LoginBirthdateCallback(manager, completion)
                )
            } else {
                manager.getKwsRequired(
                    LoginKwsPassThroughCallback(completion)
                )
            }
            LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-805255467) + code)
        } else {
            manager.idpLoginCompletion = completion
            val intent = Intent(activity, LoginActivity::class.java)
            LogManager.instance.pushLog(dc.`ɒɏ̎ʌ`(1515210539))
            // The request code is 100000, and whatever receives this activity's result must check
            // for that same value.
            activity.startActivityForResult(intent, 100_000)
        }
    }
}
