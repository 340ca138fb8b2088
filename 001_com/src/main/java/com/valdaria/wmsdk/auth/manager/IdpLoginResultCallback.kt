/*
 * Unpacks an SdkResult and hands its code and data unchanged to the two-argument completion.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.auth.data.model.SdkResult

internal class IdpLoginResultCallback(
    private val completion: (Int, String) -> Unit
) : (SdkResult) -> Unit {
    override fun invoke(result: SdkResult) {
        completion(result.code, result.data)
    }
}
