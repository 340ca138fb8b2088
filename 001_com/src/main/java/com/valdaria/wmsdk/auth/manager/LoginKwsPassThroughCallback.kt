/*
 * Hands the code and data to the completion exactly as received, adding no logic.
 */
package com.valdaria.wmsdk.auth.manager

internal class LoginKwsPassThroughCallback(
    private val completion: (Int, String) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        completion(code, data)
    }
}
