/*
 * Relays the code and data to the completion unchanged, with no handling of its own.
 */
package com.valdaria.wmsdk.auth.manager

internal class LoginKwsCompletionCallback(
    private val completion: (Int, String) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        completion(code, data)
    }
}
