/*
 * Unpacks an SdkResult into the separate code and data arguments that the two-argument completion
 * expects.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.auth.data.model.SdkResult

internal class IdpLoginFallbackCallback(
    private val completion: (Int, String) -> Unit
) : (SdkResult) -> Unit {
    override fun invoke(result: SdkResult) {
        completion(result.code, result.data)
    }
}
