/*
 * Logs the received code and data before forwarding only the code, so the caller never sees the
 * data string.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class IsAutoLoginCallback(
    private val completion: (Int) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        LogManager.instance.pushLog(
            dc.`ɒˎ͎͒`(1265079550) + code + dc.`ɔɍǏʏ`(914158768) + data,
        )
        completion(code)
    }
}
