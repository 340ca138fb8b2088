/*
 * Holds a lazily created singleton that checks whether a user ID matches a claim inside the
 * payload of a dot-separated access token. The private parser decodes that token's second segment
 * as JSON, and the check compares one string claim from it with the given ID.
 */
package com.valdaria.wmsdk.billing.util

import com.lanririo.dc
import org.json.JSONObject

class BillingUtils private constructor() {
    companion object {
        /**
         * Kotlin's default lazy initialisation creates one BillingUtils on first access and
         * returns that same instance afterwards.
         */
        @JvmStatic
        val instance: BillingUtils by lazy {
            BillingUtils()
        }
    }

    /**
     * For "a.b.c" only "b" is decoded. The result is null when there are fewer than two segments
     * or when Base64 decoding or JSON parsing throws.
     */
    private fun parseJWTPayload(token: String): JSONObject? {
        return try {
            val parts = token.split(".")
            if (parts.size < 2) {
                return null
            }
            val decoded = android.util.Base64.decode(parts[1], android.util.Base64.URL_SAFE or android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
            val decodedString = String(decoded, charset("UTF-8"))
            JSONObject(decodedString)
        } catch (e: Exception) {
            null
        }
    }

    fun verifyUserIDFromAccessToken(userID: String, accessToken: String): Boolean {
        if (userID.isNotEmpty() && accessToken.isEmpty()) {
            return true;
        }

        if (userID.isEmpty() && accessToken.isNotEmpty()) {
            return true;
        }

        // A token that cannot be parsed, including an empty one, gives false.
        val payload = parseJWTPayload(accessToken) ?: return false
        val claimValue = payload.optString(dc.`Ɍ_ǌȓ`(-301821656), "")
        // Here both inputs are non-empty, so a missing claim, read as "", never matches.
        return claimValue == userID
    }
}

// The form the billing classes call from Kotlin: BillingUtils.getInstance().
fun BillingUtils.Companion.getInstance(): BillingUtils = instance
