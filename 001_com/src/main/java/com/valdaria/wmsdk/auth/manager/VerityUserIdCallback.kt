/*
 * Adapts an error-code completion into a two-argument callback and drops the received user id
 * string.
 */
package com.valdaria.wmsdk.auth.manager

internal class VerityUserIdCallback (
    private val completion: (errorCode: Int) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, verityUserId: String) {
        completion(errorCode)
    }
}
