/*
 * Wraps an error-code completion as a two-argument callback that logs the received code and
 * message, then passes on only the code.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class SetAgreementsStatusCallback (
    private val completion: (errorCode: Int) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        LogManager.instance.pushLog("${dc.`ɒɏ̎ʌ`(1515209251)}${errorCode}${dc.`ɒˎ͎͒`(1264936982)}${errorMessage}")
        // The message goes only to the log, never to the completion.
        completion(errorCode)
    }
}
