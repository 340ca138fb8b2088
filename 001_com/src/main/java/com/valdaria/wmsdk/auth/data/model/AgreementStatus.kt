/*
 * Carries four optional integer consent values, which can be turned into JSON or readable text.
 */
package com.valdaria.wmsdk.auth.data.model

import com.lanririo.dc
import org.json.JSONObject

data class AgreementStatus(
    val GDPR: Int? = null,
    val CCPA: Int? = null,
    val COPPA: Int? = null,
    val CAPP: Int? = null
) {
    /**
     * JSONObject.put removes a key whose value is null, so unset flags are left out of the JSON
     * entirely.
     */
    fun toJson(): String {
        return JSONObject().apply {
            put(dc.Ɍ_ǌȓ(-301861376), GDPR)
            put(dc._Ɣɓɏ(-1254286406), CCPA)
            put(dc.`ˑȑ̑Ǝ`(1841900862), COPPA)
            put(dc.`ˑȑ̑Ǝ`(1841900774), CAPP)
        }.toString()
    }

    override fun toString(): String {
        return "${dc.`ȍɎˏ̏`(-1670113163)}$GDPR${dc.`ˑȑ̑Ǝ`(1841900566)}$CCPA${dc._Ɣɓɏ(-1254288038)}$COPPA${dc.`ʍȍ͏͔`(-176506255)}$CAPP)"
    }
} //AgreementStatus
