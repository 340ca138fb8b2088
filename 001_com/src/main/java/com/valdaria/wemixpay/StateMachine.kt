/*
 * Tracks the state of one payment flow along with its user game id, billing request, weak activity
 * reference and result callback. changeState only lets Ready, Validation, Auth and Payment be
 * entered from their listed predecessors, and sets any other target directly. notifyPayResult
 * delivers the result and then reset returns the machine to Idle, so callback must be assigned
 * before the first result.
 */
package com.valdaria.wemixpay

import android.app.Activity
import com.valdaria.wemixpay.data.WemixPayBillingRequest
import com.valdaria.wemixpay.data.WemixPayResult
import java.lang.ref.WeakReference

class StateMachine {
    var state = PayState.Idle
    var isAlreadyRetryAuth = false
    lateinit var userGameId: String
    lateinit var billingRequest: WemixPayBillingRequest

    lateinit var activity: WeakReference<Activity>
    lateinit var callback: (WemixPayResult) -> Unit

    /**
     * Idle goes through the unchecked branch of changeState, so reset always succeeds from any
     * state. The no-op callback keeps a later result from reaching the previous caller, and
     * activity is left unchanged.
     */
    fun reset() {
        changeState(PayState.Idle)
        isAlreadyRetryAuth = false
        userGameId = ""
        billingRequest = WemixPayBillingRequest("", "", "")
        callback = {
            // clear callback
        }
    }

    /**
     * Returns true only in Auth when the stored retry flag matches the argument. For example,
     * state Auth with the stored flag false and argument false gives true, while any other state
     * gives false.
     */
    fun canRunAuth(isAlreadyRetryAuth: Boolean): Boolean {
        if (state == PayState.Auth) {
            return this.isAlreadyRetryAuth == isAlreadyRetryAuth
        }

        return false
    }

    fun changeState(newState: PayState): Boolean {
        return when (newState) {
            PayState.Ready -> {
                if (state == PayState.Idle) {
                    state = newState
                    true
                } else false
            }
            PayState.Validation -> {
                if (state == PayState.Ready) {
                    state = newState
                    true
                } else false
            }
            PayState.Auth -> {
                if (state == PayState.Validation) {
                    state = newState
                    true
                } else if (state == PayState.Payment) {
                    state = newState
                    true
                } else false
            }
            PayState.Payment -> {
                if (state == PayState.Validation) {
                    state = newState
                    true
                } else if (state == PayState.Auth) {
                    state = newState
                    true
                } else false
            }
            else -> {
                state = newState
                true
            }
        }
    }

    fun notifyPayResult(payResult: WemixPayResult) {
        // The callback runs before reset, so it can still read the flow's fields. If it throws,
        // reset is skipped.
        callback(payResult)
        reset()
    }
}
