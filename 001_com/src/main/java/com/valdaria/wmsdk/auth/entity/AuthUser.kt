/*
 * Holds the signed-in user's identity, tokens and account flags as mutable fields that the login
 * flow fills and clear resets. isValid can take over an access token kept in private shared
 * preferences. toString serialises the whole object with Gson and returns an empty string if that
 * throws. The companion builds a JSON text that joins a user-infos object with a refund list.
 */
package com.valdaria.wmsdk.auth.entity

import android.content.Context

import com.google.gson.Gson
import com.valdaria.wmsdk.auth.data.model.BlockedInfo
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.lanririo.dc

import org.json.JSONArray
import org.json.JSONObject

class AuthUser {
    var uid: String = ""
    var platformUid: String = ""
    /**
     * Every write is lowercased, so "Steam" is stored as "steam"; clear writes through this setter
     * too.
     */
    var provider: String = ""
        set(value) { field = value.lowercase() }

    var name: String = ""
    var email: String = ""
    var idToken: String = ""
    var accessToken: String = ""
    var refreshToken: String = ""
    var userInfos: String = ""
    var refundList: String? = null
    var twoFactorStatus: Int = 0
    var isQuit: Boolean = false
    var isAgreedTerms = false
    var blockedInfo = BlockedInfo()
    var isVerificationRequired = true
    var verificationWebViewUrl = ""
    var kwsBirthdayRequired = false
    var kwsBirthdayRegUrl = ""
    var loginCountry = ""
    var constantData: String? = null

    // The same three flags under the names most callers use (quit, agreedTerms,
    // verificationRequired); the setters get their own JVM names beside isQuit's setQuit etc.
    var quit: Boolean
        get() = isQuit
        @JvmName("setQuitFlag") set(value) { isQuit = value }
    var agreedTerms: Boolean
        get() = isAgreedTerms
        @JvmName("setAgreedTermsFlag") set(value) { isAgreedTerms = value }
    var verificationRequired: Boolean
        get() = isVerificationRequired
        @JvmName("setVerificationRequiredFlag") set(value) { isVerificationRequired = value }

    /**
     * Covers all twenty fields with the same values as their initialisers, including
     * isVerificationRequired true and the two nullable fields null, so a cleared user matches a
     * fresh one.
     */
    fun clear() {
        uid = ""
        platformUid = ""
        provider = ""
        name = ""
        email = ""
        idToken = ""
        accessToken = ""
        refreshToken = ""
        userInfos = ""
        isAgreedTerms = false
        blockedInfo = BlockedInfo()
        isQuit = false
        twoFactorStatus = 0
        isVerificationRequired = true
        verificationWebViewUrl = ""
        kwsBirthdayRequired = false
        kwsBirthdayRegUrl = ""
        loginCountry = ""
        constantData = null
        refundList = null
    }

    // Takes over a stored access token when there is one
    fun isValid(): Boolean {
        // Without a context the method reports false. An empty stored token keeps the in-memory
        // one, so a user whose accessToken was set directly still counts as valid.
        val context = AuthManager.getInstance().context ?: return false
        val tempToken = context
            .getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
            .getString(AuthRepository.CachedKey.KeyAccessToken.key, "") ?: return false

        if (tempToken.isNotEmpty()) {
            accessToken = tempToken
        }
        return accessToken.isNotEmpty()
    }

    override fun toString(): String {
        val gson = Gson()
        try {
            return gson.toJson(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    companion object {
        /**
         * The text is assembled by hand: the fixed prefix, then authUserInfos's JSON, then a
         * refundList member holding the array's JSON, then a closing brace.
         */
        internal fun createAuthUserInfos(authUserInfos: JSONObject, refundList: JSONArray): String =
            """${dc.`_Ɣɓɏ`(-1254224606)}$authUserInfos, "refundList":$refundList}""".trimMargin()
    }
}
