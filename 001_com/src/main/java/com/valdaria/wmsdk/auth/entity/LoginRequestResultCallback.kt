/*
 * Completes a login request for one platform type. A successful reply is parsed for tokens and
 * account data, which are written onto the shared user and persisted. User info is then fetched,
 * and the completion runs only when that fetch returns, after guest-id bookkeeping. A failed reply
 * may still persist a guest id, wipes local data for a guest whose account is gone, sends a debug
 * log and defers to the platform's error handling. Transport errors are debug-logged and mapped to
 * auth or HTTP codes; debugTag prefixes most log and debug entries.
 */
package com.valdaria.wmsdk.auth.entity

import com.google.gson.JsonObject
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.getAuthErrorCode
import com.valdaria.wmsdk.auth.base.getHttpStatusCode
import com.valdaria.wmsdk.auth.base.sendDebugLog
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc
import org.json.JSONObject

class LoginRequestResultCallback(
    private val debugTag: String,
    private val completion: (Int, String) -> Unit,
    private val platformType: WMSDKAuth.PlatformType,
    private val platform: AuthPlatform,
    private val requestInfo: RequestInfo
) : NetworkManager.NetworkRequestCompletionHandler {

    override fun onSuccess(response: String?) {
        val successLog = "[$debugTag${dc.ʒˍɒȎ(-568493337)}"
        LogManager.instance.pushLog(successLog)

        // A null reply cannot be parsed, so it completes with InvalidResponseData straight away.
        if (response == null) {
            val noResponseLog = "[$debugTag${dc.Ɍ_ǌȓ(-301904240)}"
            LogManager.instance.pushLog(noResponseLog)

            val errorMessage = "${dc.`ʍȍ͏͔`(-176550599)}$debugTag${dc.`_͎̒__`(2097030883)}"
            completion.invoke(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, errorMessage)
            return
        }

        val json = JSONObject(response)
        if (json.optInt("status") == 1) {
            val resultJson = json.getJSONObject(dc.Ɏɒƌɍ(1589344428))
            val tokenObject = resultJson.getJSONObject(dc.`ȍɎˏ̏`(-1670103691))
            val accessToken = tokenObject.optString(dc.`ʍȍ͏͔`(-177013159))
            val refreshToken = tokenObject.optString(dc._Ɣɓɏ(-1254269814))
            // optString returns an empty string for missing keys, so absent tokens fall through to
            // the emptiness check below instead of throwing. The expiry value is not checked.
            val expiration = tokenObject.optString("expires_in")

            if (accessToken.isEmpty() || refreshToken.isEmpty()) {
                val errorMessage = "${dc.ʒˍɒȎ(-568498857)}$accessToken${dc.`ʍȍ͏͔`(-176549695)}$refreshToken"
                completion.invoke(WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.code, errorMessage)
                return
            }

            // The result and token objects, the account info and its KWS policy are required,
            // since getJSONObject throws without them. Constant data, refund list and KWS data are
            // optional and may be null.
            val constData = resultJson.optJSONObject(dc._Ɣɓɏ(-1254244430))
            val accountInfo = resultJson.getJSONObject(dc.`ȍɎˏ̏`(-1670071275))
            val refundList = accountInfo.optJSONArray(dc.`ˑȑ̑Ǝ`(1841924206))
            val kwsData = accountInfo.optJSONObject(dc._Ɣɓɏ(-1254244638))
            val kwsPolicy = accountInfo.getJSONObject(dc.Ɍ_ǌȓ(-301902624))
            val kwsBirthdayRequired = kwsPolicy.optBoolean(dc.`ʍȍ͏͔`(-176548351))
            val kwsBirthdayRegUrl = kwsPolicy.optString(dc._Ɣɓɏ(-1254246270))
            val loginCountry = resultJson.optString(dc.ʒˍɒȎ(-568499529))

            val loginSuccessLog = "$debugTag${dc.`ȍɎˏ̏`(-1670071819)}"
            LogManager.instance.pushLog(loginSuccessLog)

            // requestInfo is used only here, as a string in the success debug log.
            val successJson = JsonObject().apply {
                addProperty(dc.Ɏɒƌɍ(1588624612), requestInfo.toString())
            }
            sendDebugLog("$debugTag${dc.ʒˍɒȎ(-568494057)}", successJson)

            val user = AuthManager.instance.user.apply {
                this.accessToken = accessToken
                this.refreshToken = refreshToken
                this.constantData = constData?.toString()
                this.refundList = refundList?.toString()
                this.twoFactorStatus = accountInfo.optInt(dc.`ʍȍ͏͔`(-176547111))
                // Without KWS data the user is treated as needing verification, with an empty URL.
                // When KWS data exists, both keys must be present or getBoolean and getString
                // throw.
                this.verificationRequired = kwsData?.getBoolean(dc.`ȍɎˏ̏`(-1670072347)) ?: true
                this.verificationWebViewUrl = kwsData?.getString("url") ?: ""
                this.kwsBirthdayRequired = kwsBirthdayRequired
                this.kwsBirthdayRegUrl = kwsBirthdayRegUrl
                this.loginCountry = loginCountry
                this.provider = platformType.name
            }

            // Tokens are stored before the user-info call, so they stay stored even if that call
            // fails.
            platform.updateLocalTokenData(accessToken, refreshToken, expiration, platformType.name)

            // On the success path the completion is invoked only from inside this callback.
            platform.getUserInfo(accessToken, refreshToken) { resultCode, resultMessage ->
                if (resultCode == Define.SDK_RESULT_SUCCESS && resultMessage != null) {
                    platform.parseUserInfoJsonObject(resultMessage, user)

                    val guestId = resultJson.optString("login_guest_id", "")
                    // Guest logins keep the returned guest id as idToken and persist it; a guest
                    // reply without one is only logged. Any other platform clears the saved guest
                    // id.
                    if (platformType == WMSDKAuth.PlatformType.Guest) {
                        if (guestId.isNotEmpty()) {
                            user.idToken = guestId
                            platform.updateLocalGuestIdAndProviderName(guestId)
                        } else {
                            LogManager.instance.pushLog("$debugTag: onSuccess(): success guest login")
                        }
                    } else {
                        platform.clearGuestId()
                    }
                    completion.invoke(resultCode, "success login: $platformType")
                } else {
                    // A null message becomes the text null here.
                    completion.invoke(resultCode, resultMessage.toString())
                }
            }
            // Returning here keeps the error handling below from running after a successful reply.
            return
        }

        val isGuestPlatform = platformType == WMSDKAuth.PlatformType.Guest
        val dto = platform.getAuthErrorDto(response)

        // A guest id in a failed reply's result is persisted whatever the platform type.
        val loginGuestId = json.optJSONObject(dc.Ɏɒƌɍ(1589344428))?.optString(dc.ʒˍɒȎ(-568496673)) ?: ""
        if (loginGuestId.isNotEmpty()) {
            val guestIdLog = dc.Ɍ_ǌȓ(-301901360) +
                    dto +
                    dc.`ȍɎˏ̏`(-1670073075) +
                    loginGuestId +
                    dc._Ɣɓɏ(-1254246438) +
                    isGuestPlatform
            LogManager.instance.pushLog(guestIdLog)
            platform.updateLocalGuestIdAndProviderName(loginGuestId)
        }

        // Only guest logins that fail with not-found or account-quit clear all local data. This
        // runs after any guest id above has been stored.
        if (isGuestPlatform && (dto.errorCode == AuthPlatform.ERROR_CODE_NOT_FOUND || dto.errorCode == AuthPlatform.ERROR_CODE_ACCOUNT_QUIT)) {
            val clearDataLog = dc.ʒˍɒȎ(-568496225) +
                    dto.errorCode +
                    dc._Ɣɓɏ(-1254248110)
            LogManager.instance.pushLog(clearDataLog)
            platform.clearAllLocalData()
        }

        val errorJson = JsonObject().apply {
            addProperty(dc.`_͎̒__`(2096549067), response)
        }
        sendDebugLog("$debugTag${dc.ʒˍɒȎ(-568494057)}", errorJson)
        platform.errorCompletion(response, completion)
    }

    /**
     * The debug entry includes the HTTP status only when one is present.
     */
    override fun onError(error: CoreError) {
        sendDebugLog("$debugTag${dc.ʒˍɒȎ(-568494057)}", JsonObject().apply {
            addProperty(dc.Ɏɒƌɍ(1588658100), error.sdkErrorCode.toString())
            addProperty("errorMessage", error.sdkErrorMessage)
            error.httpStatus?.let { addProperty(dc.`ʍȍ͏͔`(-176549911), it) }
        })

        LogManager.instance.pushLog("[$debugTag${dc.Ɍ_ǌȓ(-301904616)}${error.sdkErrorMessage}")

        val code = getAuthErrorCode(error.sdkErrorCode)
        // HTTP errors complete with the code mapped from the status and a message ending in the
        // raw status. Other errors complete with the mapped auth code and its name.
        if (code == WMSDKAuth.ErrorCodeAuth.AuthHttpError) {
            error.httpStatus?.let { getHttpStatusCode(it.toInt()) }?.let { httpCode ->
                val codeStr = dc.`ˑȑ̑Ǝ`(1841928646) + error.httpStatus
                val msg = httpCode.toString() + codeStr
                completion.invoke(httpCode.code, msg)
            }
        } else {
            completion.invoke(code.code, code.toString())
        }
    }
}
