/*
 * Logs the received code and data, then forwards only the code to the completion, so the data
 * reaches the log but not the caller.
 */
package com.valdaria.wmsdk.auth.manager

import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

internal class AutoLoginCallback(
    private val completion: (Int) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        LogManager.instance.pushLog(
            dc.`ɒˎ͎͒`(1265082270) + code + dc.`ɔɍǏʏ`(914158768) + data,
        )
        completion(code)
    }
}
