/*
 * Forwards the code and data to the completion as received, without any branching.
 */
package com.valdaria.wmsdk.auth.manager

internal class LoginPassThroughCallback(
    private val completion: (Int, String) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        completion(code, data)
    }
}
