/*
 * Reduces a (code, data) callback to its code alone and drops the data string.
 */
package com.valdaria.wmsdk.auth.manager

internal class ExtendAccessTokenCallback(
    private val completion: (Int) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        completion(code)
    }
}
