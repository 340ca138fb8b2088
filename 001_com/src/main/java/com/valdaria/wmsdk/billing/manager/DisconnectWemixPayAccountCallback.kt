/*
 * Passes a disconnect result code unchanged to the wrapped completion function.
 */
package com.valdaria.wmsdk.billing.manager

class DisconnectWemixPayAccountCallback(private val completion: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(resultCode: Int) {
        completion(resultCode)
    }
}
