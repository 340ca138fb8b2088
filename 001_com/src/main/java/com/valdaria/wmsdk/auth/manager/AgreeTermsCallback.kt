/*
 * Forwards only the result code to the completion and discards the data string.
 */
package com.valdaria.wmsdk.auth.manager

internal class AgreeTermsCallback(
    private val completion: (Int) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        completion(code)
    }
}
