/*
 * Forwards only the code to the completion and ignores the data string.
 */
package com.valdaria.wmsdk.auth.manager

internal class OtpLoginCallback(
    private val completion: (Int) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        completion(code)
    }
}
