/*
 * Holds a nullable, mutable user game id and token pair; as LocalData it reports a constant save
 * name and a true secure flag.
 */
package com.valdaria.wemixpay.data

import com.valdaria.wemixcorekit.utils.localdata.LocalData
import com.lanririo.dc

data class WemixPayData(
    var userGameId: String? = null,
    var accessToken: String? = null,
    var refreshToken: String? = null
) : LocalData {
    override val saveName: String
        get() = "wemixPayData"

    override val isSecure: Boolean
        get() = true

    override fun toString(): String {
        return dc.`ʒ_͏ƌ`(-805147987) + userGameId + dc.`ǒɎɍɔ`(-2033283676) + accessToken + dc.`ǒɎɍɔ`(-2033625812) + refreshToken + ")"
    }
}
