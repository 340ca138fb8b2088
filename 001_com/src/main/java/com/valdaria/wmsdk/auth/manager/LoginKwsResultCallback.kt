/*
 * Passes the code and data straight through to the completion, unchanged.
 */
package com.valdaria.wmsdk.auth.manager

internal class LoginKwsResultCallback(
    private val completion: (Int, String) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        completion(code, data)
    }
}
