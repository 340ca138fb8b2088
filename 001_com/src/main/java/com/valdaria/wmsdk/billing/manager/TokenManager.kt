/*
 * Keeps the stored access and refresh tokens current before billing requests. Callers go through
 * refreshTokenIfNeeded, which checks the stored expiry under a mutex. If the token is still good,
 * the callback gets success at once. Otherwise the callback is queued, and if no refresh is
 * running, executeRefreshCycle starts one. Each cycle posts the current tokens to the auth host
 * through performTokenRefreshSuspend, which saves the new tokens with saveTokenInfo on success.
 * The mutex guards isRefreshing and pendingCompletions, so only one refresh request is in flight
 * at a time.
 */
package com.valdaria.wmsdk.billing.manager

import android.content.Context
import android.content.SharedPreferences
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.entity.BillingPlatformV1
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * There is a single instance, reached through instance, so its coroutine scope, mutex and callback
 * queue are shared by every caller.
 */
internal class TokenManager private constructor() {
    companion object {
        /**
         * performTokenRefreshSuspend turns these server error codes into InvalidRefreshToken, and
         * both codes also end a refresh cycle without a retry.
         */
        const val BAD_REQUEST = -1
        const val NOT_NEWEST_ACCESS_TOKEN = -4002

        const val SHARED_PREFERENCE_KEY = "com.valdaria.wmsdk"

        @JvmStatic
        val instance: TokenManager by lazy { TokenManager() }
    }
    /**
     * These preferences are read lazily, so BillingManager must already hold an activity the first
     * time a token is read or written.
     */
    private val prefs by lazy {
        BillingManager.getInstance().activity.applicationContext.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the other launches in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val refreshMutex = Mutex()
    /**
     * This flag is true from the start of a refresh until its cycle hands out the final results,
     * and it is only read or written while refreshMutex is held.
     */
    private var isRefreshing = false
    /**
     * This holds the callbacks waiting on the running refresh, oldest first, and is guarded by
     * refreshMutex.
     */
    private val pendingCompletions = mutableListOf<(Int, String) -> Unit>()

    /**
     * 토큰 관련 에러에 대한 더 이상 재시도가 필요 없는 에러
     */
    private val nonRetryableErrors = setOf(
        WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.code,
        WMSDKAuth.ErrorCodeAuth.InvalidRefreshToken.code,
        NOT_NEWEST_ACCESS_TOKEN,
        BAD_REQUEST
    )

    /**
     * Runs one refresh attempt and then settles the queue under the lock. Success or any
     * nonRetryableErrors code goes to every waiting callback and ends the refresh. Any other code
     * goes only to the oldest callback, and if others still wait, a new cycle starts for them. For
     * example, with three queued callbacks and a network error, the first callback gets the error
     * and a second attempt runs for the remaining two.
     */
    private fun executeRefreshCycle() {
        scope.launch {
            // The network call runs outside the lock, so new callers can still join the queue
            // while it waits.
            val (resultCode, data) = performTokenRefreshSuspend()

            refreshMutex.withLock {
                if (resultCode == WMSDKCore.ResultCode.Success.code || nonRetryableErrors.contains(resultCode)) {
                    // The queue is copied before it is cleared, so the callbacks run over a fixed
                    // list.
                    val completions = pendingCompletions.toList()
                    pendingCompletions.clear()
                    isRefreshing = false

                    withContext(Dispatchers.Default) { // 백그라운드 스레드에서 실행
                        completions.forEach {
                            // A null body is passed on as an empty string.
                            it.invoke(resultCode, data ?: "")
                        }
                    }
                } else {
                    if (pendingCompletions.isNotEmpty()) {
                        pendingCompletions.removeAt(0).also {
                            withContext(Dispatchers.Default) {
                                it.invoke(resultCode, data ?: "")
                            }
                        }
                    }

                    if (pendingCompletions.isNotEmpty()) {
                        // This call is made while the lock is held, but it only launches a new
                        // coroutine, which takes the lock after this block releases it.
                        executeRefreshCycle()
                    } else {
                        isRefreshing = false
                    }
                }
            }
        }
    }

    /**
     * 인증 헤더 생성
     */
    private fun getAuthHeaders(): Map<String, String> {
        // All header values are built fresh on each call. If deviceInfo is null, the first entry
        // becomes the text "null", while the uuid and model entries fall back to empty strings.
        return mapOf(
            dc.`Ɏɒƌɍ`(1588657436) to CoreManager.getInstance().deviceInfo?.toParameters().toString(),
            dc.`ʍȍ͏͔`(-177031279) to dc.`Ɏɒƌɍ`(1589333700),
            "Accept-Charset" to dc.`Ɏɒƌɍ`(1588657572),
            dc.`ȍɎˏ̏`(-1670104579) to (CoreManager.getInstance().deviceInfo?.uuid ?: ""),
            dc.`Ɏɒƌɍ`(1588851076) to dc.`ȍɎˏ̏`(-1669971563),
            dc.`ȍɎˏ̏`(-1670104971) to BillingManager.getInstance().version,
            dc.`ȍɎˏ̏`(-1670104891) to (CoreManager.getInstance().deviceInfo?.uuid ?: ""),
            dc.`Ɍ_ǌȓ`(-301802696) to dc.`ʍȍ͏͔`(-176940807),
            "weplat-device-model" to (CoreManager.getInstance().deviceInfo?.deviceModel ?: "")
        )
    }
    /**
     * Reads the auth host base URL stored under core's auth key; an empty value leaves only the endpoint
     * path in the request URL.
     */
    private fun getAuthHostUrl(): String {
        val prefs = BillingManager.getInstance().activity.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        return prefs.getString(dc.Ɍ_ǌȓ(-301425520), "") ?: ""
    }

    /**
     * 토큰 만료 여부 확인
     * @return 토큰 만료 여부
     */
    private fun isTokenExpired(): Boolean {
        // A missing, non-numeric or non-positive stored expiry returns false, so with no expiry
        // data the token counts as valid and no refresh starts.
        val expiresAt = try {
            prefs.getString(dc.`_Ɣɓɏ`(-1254215350), "")?.toLongOrNull()?.takeIf { it > 0 } ?: run {
                LogManager.getInstance().pushLog("[isTokenValid] 만료 시간 데이터 없음")
                return false
            }
        } catch (e: ClassCastException) {
            // On ClassCastException the value is read again with a null default, and only a
            // missing or unparseable value returns false here.
            prefs.getString(dc.`_Ɣɓɏ`(-1254215350), null)?.toLongOrNull() ?: run {
                LogManager.getInstance().pushLog("[isTokenValid] 만료 시간 포맷 변환 실패")
                return false
            }
        }
        // The stored value is treated as seconds on the currentTimeMillis clock, moved 300 seconds
        // earlier and converted to milliseconds. For example, 1,700,000,000 gives
        // 1,699,999,700,000, so a refresh starts five minutes before the stored time.
        val safeExpiryTime = (expiresAt.minus(300)) * 1000
        val currentTime = System.currentTimeMillis()

        LogManager.getInstance().pushLog("[isTokenExpired] 토큰 시간 확인 (expiresAt:" + expiresAt + dc.`Ɍ_ǌȓ`(-301802328) + currentTime + dc.`Ɍ_ǌȓ`(-301802192) + safeExpiryTime + ")")

        // Equal times count as expired.
        if (currentTime >= safeExpiryTime) {
            LogManager.getInstance().pushLog("[isTokenExpired] 토큰 만료 임박 또는 만료됨. (Current: $currentTime >= Safe: $safeExpiryTime) return false")
            return true
        }

        LogManager.getInstance().pushLog("[isTokenExpired] 토큰 만료 되지 않음")
        return false
    }

    /**
     * 토큰 갱신 수행 (Suspend)
     */
    private suspend fun performTokenRefreshSuspend(): Pair<Int, String?> =
        suspendCancellableCoroutine { continuation ->
            try {
                // All setup runs inside the try, so an exception here resumes with Unknowned
                // unless a result was already delivered.
                val hostUrl = getAuthHostUrl()
                val path = BillingPlatformV1.ApiEndpoints.apiUriGetAuthToken
                val urlString = "$hostUrl$path"

                // Empty stored tokens end the attempt before any request is sent. Both resulting
                // codes are in nonRetryableErrors, so every waiting callback receives them.
                val accessToken = getAccessToken()
                if (accessToken.isEmpty()) {
                    continuation.resume(
                        WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.code to "AccessToken is empty"
                    )
                    return@suspendCancellableCoroutine
                }

                val refreshToken = getRefreshToken()
                if (refreshToken.isEmpty()) {
                    continuation.resume(
                        WMSDKAuth.ErrorCodeAuth.InvalidRefreshToken.code to "RefreshToken is empty"
                    )
                    return@suspendCancellableCoroutine
                }

                // appId and gameEnv come from the same preferences, under the keys CoreManager writes
                // them with, and are sent as empty strings when absent.
                val appId = prefs.getString(dc.`Ɏɒƌɍ`(1589421908), "") ?: ""
                val gameEnv = prefs.getString(dc.`Ɍ_ǌȓ`(-301806840), "") ?: ""
                val billingType = BillingManager.getInstance().billingInfo.billingType

                val payload = JSONObject().apply {
                    put("grant_type", dc.`_Ɣɓɏ`(-1254269814))
                    put("access_token", accessToken)
                    put(dc.`_Ɣɓɏ`(-1254269814), refreshToken)
                    put("app_id", appId)
                    put("game_env", gameEnv)
                    put("billing_type", billingType)
                }.toString()

                val requestInfo = RequestInfo(
                    NetworkManager.HttpMethod.POST,
                    urlString,
                    payload,
                    getAuthHeaders()
                )
                LogManager.getInstance().pushLog("[performTokenRefreshSuspend] [request] $requestInfo")
                // The isCompleted check keeps a late callback from resuming a continuation that
                // was already resumed or cancelled.
                NetworkManager().request(requestInfo) { result ->
                    if (continuation.isCompleted) return@request
                    when (result) {
                        is NetworkManager.NetworkRequestResult.Success -> {
                            result.body?.let { body ->
                                val json = JSONObject(body)
                                // On a success status, missing token fields are saved as empty
                                // strings and a missing expiry as -1, and the raw body is returned
                                // with the Success code.
                                if (json.optInt("status") == WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                                    val dataObj = json.optJSONObject(dc.`Ɏɒƌɍ`(1589344428))
                                    val tokenObj = dataObj?.optJSONObject(dc.`ȍɎˏ̏`(-1670103691))
                                    val accessToken = tokenObj?.optString("access_token", "") ?: ""
                                    val refreshToken = tokenObj?.optString("refresh_token", "") ?: ""
                                    val expiresIn = tokenObj?.optLong(dc.`ˑȑ̑Ǝ`(1841391302), -1L) ?: -1L
                                    // The new tokens are stored before resuming, so waiting
                                    // callbacks already see them through getAccessToken.
                                    saveTokenInfo(accessToken, refreshToken, expiresIn)
                                    LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301803752) + "***" + dc.`ȍɎˏ̏`(-1669908931) + "***" + dc.`ȍɎˏ̏`(-1669908907) + expiresIn)
                                    continuation.resume(
                                        WMSDKCore.ResultCode.Success.code to body
                                    )
                                } else {
                                    // A missing error object or errorCode gives 0.
                                    val errorCode = json.optJSONObject("error")?.optInt("errorCode") ?: 0
                                    // NOT_NEWEST_ACCESS_TOKEN and BAD_REQUEST are reported as
                                    // InvalidRefreshToken, and all other codes pass through
                                    // unchanged.
                                    val resultCode = when (errorCode) {
                                        NOT_NEWEST_ACCESS_TOKEN, BAD_REQUEST -> {
                                            WMSDKAuth.ErrorCodeAuth.InvalidRefreshToken.code
                                        }
                                        else -> errorCode
                                    }
                                    continuation.resume(resultCode to body)
                                }
                            } ?: run {
                                // This branch runs only when a success result carries a null body.
                                continuation.resume(
                                    WMSDKBilling.ErrorCodeBilling.InvalidResponseData.code to dc.`Ɍ_ǌȓ`(-301803080)
                                )
                            }
                        }
                        is NetworkManager.NetworkRequestResult.Error -> continuation.resume(
                            result.errorCode.code to result.message
                        )
                    }
                }
            } catch (e: Exception) {
                // This check prevents a second resume when the failure comes after a result was
                // already delivered.
                if (!continuation.isCompleted) {
                    continuation.resume(
                        WMSDKBilling.ErrorCodeBilling.Unknowned.code to (e.message ?: dc.`Ɍ_ǌȓ`(-301801960))
                    )
                }
            }
        }

    /**
     * 토큰 정보 저장
     */
    fun saveTokenInfo(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long
    ) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the getters that follow see the new values.
        prefs.edit()
            .putString(dc.`_Ɣɓɏ`(-1254214662), accessToken)
            .putString(dc.`_Ɣɓɏ`(-1254215086), refreshToken)
            .putString(dc.`_Ɣɓɏ`(-1254215350), expiresIn.toString())
            .apply()

        // Keeps the auth user's tokens in step with the stored ones.
        AuthManager.getInstance().user.accessToken = accessToken
        AuthManager.getInstance().user.refreshToken = refreshToken

        LogManager.getInstance().pushLog("[saveTokenInfo] accessToken: ***, refreshToken: ***, expiresIn: ${expiresIn}")
    }

    /**
     * Returns an empty string when no access token is stored, and getRefreshToken does the same
     * for the refresh token.
     */
    fun getAccessToken() : String {
        return prefs.getString(dc.`_Ɣɓɏ`(-1254214662), "") ?: ""
    }

    fun getRefreshToken() : String {
        return prefs.getString(dc.`_Ɣɓɏ`(-1254215086), "") ?: ""
    }

    /**
     * 유효한 RefreshToken 확인
     * 요청을 보내기 전에 호출하여 토큰을 미리 확인하고, 필요 시 갱신을 시도합니다.
     * @param completion 확인 완료 후 호출될 콜백 (결과 코드, 메시지)
     */
    fun refreshTokenIfNeeded(
        completion: (Int, String) -> Unit
    ) {
        // This method returns at once. The completion runs later on a Default-dispatcher thread,
        // while refreshMutex is still held.
        scope.launch {
            refreshMutex.withLock {
                if (!isTokenExpired()) {
                    withContext(Dispatchers.Default) {
                        completion.invoke(WMSDKCore.ResultCode.Success.code, dc.`ȍɎˏ̏`(-1669909155))
                    }
                } else {
                    // 갱신이 필요하면, 일단 completion 콜백을 대기열에 추가합니다.
                    pendingCompletions.add(completion)

                    // A caller that arrives during a refresh only joins the queue, and the running
                    // cycle will answer it.
                    if (isRefreshing) {
                        LogManager.getInstance().pushLog("[ensureValidRefreshTokenAsync] 토큰 갱신 중. 콜백을 대기열에 추가")
                        // 이미 갱신이 진행중이므로, 콜백을 추가만 하고 여기서 작업을 종료합니다.
                    } else {
                        // The flag is set under the same lock as the queue add, so two callers
                        // with an expired token cannot both start a cycle.
                        isRefreshing = true
                        executeRefreshCycle() // 나의 요청을 수행하기 위한 첫 번째 갱신 시도
                    }
                }
            }
        }
    }

    private object StorageKeys {
        const val ACCESS_TOKEN = "accesstoken"
        const val REFRESH_TOKEN = "refreshtoken"
        const val TOKEN_EXPIRY = "expire_in_token"
    }
}

// The forms the billing classes call from Kotlin: TokenManager.getInstance(), .accessToken and .refreshToken.
internal fun TokenManager.Companion.getInstance(): TokenManager = instance
internal val TokenManager.accessToken: String get() = getAccessToken()
internal val TokenManager.refreshToken: String get() = getRefreshToken()
