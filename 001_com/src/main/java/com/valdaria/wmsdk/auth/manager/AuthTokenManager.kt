/*
 * Keeps the access token, refresh token and expiry in private SharedPreferences, and renews them
 * through a POST to the auth host when the stored expiry is near. Callers enter through
 * refreshTokenIfNeeded, which checks expiry under refreshMutex and either answers at once or
 * queues the callback. The first caller that finds no refresh running starts executeRefreshCycle.
 * That cycle runs performTokenRefreshSuspend outside the lock, and the network callback saves new
 * tokens on success. The cycle then retakes the lock and hands the result to the queued callbacks.
 * isRefreshing and pendingCompletions are shared state, read and changed only while refreshMutex
 * is held.
 */
package com.valdaria.wmsdk.auth.manager

import android.content.Context
import android.content.SharedPreferences
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.remote.RemoteApi
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 액세스/리프레시 토큰을 저장하고, 만료 시 코루틴 + 뮤텍스로 갱신을 수행합니다.
 * - CoroutineScope와 Mutex를 사용하여 스레드 안전성 확보
 * - 비동기 코루틴(suspend) 내부 처리, 외부 콜백 유지
 */
class AuthTokenManager private constructor() {

    /**
     * instance is created lazily on first use, so every caller shares one queue, one mutex and one
     * coroutine scope.
     */
    companion object {
        const val SHARED_PREFERENCE_KEY = "com.valdaria.wmsdk"

        // [중요] 비정상 리프레시 토큰을 판단하기 위한 서버 에러 코드
        const val NOT_NEWEST_ACCESS_TOKEN = -4002
        /**
         * performTokenRefreshSuspend rewrites server codes -4002 and -1 to InvalidRefreshToken.
         * Both are also in nonRetryableErrors, so a refresh that gets them ends the whole queue
         * instead of retrying.
         */
        const val BAD_REQUEST = -1

        @JvmStatic
        val instance: AuthTokenManager by lazy { AuthTokenManager() }

        // The Java-style form that Kotlin callers use.
        @JvmName("instanceOf")
        fun getInstance(): AuthTokenManager = instance
    }

    private object StorageKeys {
        const val ACCESS_TOKEN  = "accesstoken"
        const val REFRESH_TOKEN = "refreshtoken"
        const val TOKEN_EXPIRY  = "expire_in_token"
    }

    /**
     * Resolved on first access, so AuthManager.instance.applicationContext is read only when a
     * token is first read or written.
     */
    private val prefs: SharedPreferences by lazy {
        AuthManager.instance.applicationContext.getSharedPreferences(
            dc._Ɣɓɏ(-1254205374),
            Context.MODE_PRIVATE
        )
    }

    // 코루틴 스코프 및 뮤텍스 (Thread-safe 동기화를 위해 필수)
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Guards the queue and the isRefreshing flag. The network call itself runs outside it, so
     * other callers can queue while a request is in flight.
     */
    private val refreshMutex = Mutex()

    // [중요] 현재 리프레시가 진행 중인지 추적하는 변수
    private var isRefreshing = false
    
    // 대기열 관리 (콜백 리스트)
    private val pendingCompletions = mutableListOf<(Int, String?) -> Unit>()

    /**
     * Result codes that end a cycle for every waiting callback. Any other code except Success is
     * handled as transient in executeRefreshCycle and leads to another attempt.
     */
    private val nonRetryableErrors = setOf(
        WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.code,
        WMSDKAuth.ErrorCodeAuth.InvalidRefreshToken.code,
        NOT_NEWEST_ACCESS_TOKEN,
        BAD_REQUEST
    )

    private fun getHeaders(): Map<String, String> {
        return mapOf(
            dc.Ɏɒƌɍ(1588657436) to CoreManager.instance.deviceInfo?.toParameters().toString(),
            dc.`ʍȍ͏͔`(-177031279) to dc.Ɏɒƌɍ(1589333700),
            "Accept-Charset" to dc.Ɏɒƌɍ(1588657572),
            dc.`ȍɎˏ̏`(-1670104579) to (CoreManager.instance.deviceInfo?.uuid ?: ""),
            dc.Ɏɒƌɍ(1588851076) to dc.`ʍȍ͏͔`(-176508143),
            dc.`ȍɎˏ̏`(-1670104971) to AuthManager.instance.version,
            dc.`ȍɎˏ̏`(-1670104891) to (CoreManager.instance.deviceInfo?.uuid ?: ""),
            dc.Ɍ_ǌȓ(-301802696) to dc.`ʍȍ͏͔`(-176940807),
            "weplat-device-model" to (CoreManager.instance.deviceInfo?.deviceModel ?: "")
        )
    }

    // 로그에 토큰 원문이 남지 않도록 가림
    private fun maskToken(token: String): String = if (token.isEmpty()) "" else "***(${token.length})"

    // --- 토큰 체크 로직 ---

    /**
     * 토큰 만료 시간을 확인하여 갱신이 필요한지 여부 반환
     */
    private fun isTokenExpired(): Boolean {
        // Reads the expiry that saveTokenInfo writes as a decimal string of epoch seconds. A
        // missing, unparsable, zero or negative value returns true at once, so a refresh is
        // attempted.
        val expiresAtStr = try {
            prefs.getString(dc._Ɣɓɏ(-1254215350), "")?.toLongOrNull()?.takeIf { it > 0 }
                ?: run {
                    LogManager.instance.pushLog("[isTokenValid] 만료 시간 데이터 없음")
                    return true
                }
        } catch (e: ClassCastException) {
            prefs.getString(dc._Ɣɓɏ(-1254215350), null)?.toLongOrNull() ?: run {
                LogManager.instance.pushLog("[isTokenValid] 만료 시간 포멧 변환 실패")
                return true
            }
        }

        // 만료 300초 전을 만료로 보고 밀리초로 변환
        val expirationMillis = (expiresAtStr - 300) * 1000
        val now = System.currentTimeMillis()

        LogManager.instance.pushLog("[isTokenExpired] 토큰 시간 확인 (expiresAt:$expiresAtStr${dc.Ɍ_ǌȓ(-301802328)}$now${dc.Ɍ_ǌȓ(-301802192)}$expirationMillis)")

        // Equality counts as expired, so a token is never treated as valid in its last 300
        // seconds.
        return if(now >= expirationMillis) {
            LogManager.instance.pushLog("[isTokenExpired] 토큰 만료 임박 또는 만료됨. (Current: $now${dc._Ɣɓɏ(-1254215542)}$expirationMillis${dc._Ɣɓɏ(-1254215446)}")
            true
        } else {
            LogManager.instance.pushLog("[isTokenExpired] 토큰 만료 되지 않음")
            false
        }
    }

    // suspendCancellableCoroutine 사용
    private suspend fun performTokenRefreshSuspend(): Pair<Int, String?> {
        // Suspends until the continuation is resumed by an early check, the catch block or the
        // network callback. The result is a Pair of result code and either the response body or a
        // message, never the tokens themselves.
        return suspendCancellableCoroutine { continuation ->
            val grantTypeValue = dc._Ɣɓɏ(-1254269814)

            try {
                val hostUrl = AuthManager.instance.getHostUrl(RemoteApi.WeplatService.Auth)
                val uri = RemoteApi.ApiEndpoints.ApiUriAuthToken.uri

                // Both stored tokens are required. An empty access token is reported as
                // InvalidAccessToken before the refresh token is read, and that code is in
                // nonRetryableErrors, so the queue is not retried.
                val currentAccessToken = getStoredAccessToken()
                LogManager.instance.pushLog("[performTokenRefreshSuspend] getStoredAccessToken : ${maskToken(currentAccessToken)}")
                if(currentAccessToken.isEmpty()) {
                    continuation.resume(Pair(WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.code, "AccessToken is empty"))
                    return@suspendCancellableCoroutine
                }

                val currentRefreshToken = getStoredRefreshToken()
                LogManager.instance.pushLog("[performTokenRefreshSuspend] getStoredRefreshToken : ${maskToken(currentRefreshToken)}")
                if (currentRefreshToken.isEmpty()) {
                    continuation.resume(Pair(WMSDKAuth.ErrorCodeAuth.InvalidRefreshToken.code, "RefreshToken is empty"))
                    return@suspendCancellableCoroutine
                }

                val appId = AuthManager.instance.appId
                val gameEnv = AuthManager.instance.gameEnv
                val storeType = CoreManager.instance.storeType.code

                // The refresh token is stored under the key held in grantTypeValue, so the
                // grant_type value and the refresh token's field name are the same string.
                val body = JSONObject().apply {
                    put("grant_type", grantTypeValue)
                    put("access_token", currentAccessToken)
                    put(grantTypeValue, currentRefreshToken)
                    put("app_id", appId)
                    put("game_env", gameEnv)
                    put("billing_type", storeType)
                }.toString()

                // This copy has both tokens replaced by maskToken output (a 40-character token
                // becomes "***(40)") and is used only for the log line. The unmasked body is what
                // is sent.
                val maskedBody = JSONObject(body).apply {
                    put("access_token", maskToken(currentAccessToken))
                    put(grantTypeValue, maskToken(currentRefreshToken))
                }.toString()

                val headers = getHeaders()

                val requestInfo = RequestInfo(
                    httpMethod = NetworkManager.HttpMethod.POST,
                    baseUrl = "$hostUrl$uri",
                    body = body,
                    headers = headers
                )
                LogManager.instance.pushLog("[performTokenRefreshSuspend] [request] POST $hostUrl$uri")
                LogManager.instance.pushLog("[performTokenRefreshSuspend] body: $maskedBody")

                // A new NetworkManager is made per refresh. The isCompleted check drops a result
                // that arrives after the continuation was already resumed or cancelled.
                NetworkManager().request(requestInfo) { result ->
                    if (continuation.isCompleted) return@request // ignore late result

                    LogManager.instance.pushLog("${dc._Ɣɓɏ(-1254212862)}$result")
                    when(result) {
                        is NetworkManager.NetworkRequestResult.Success -> {
                            val body = result.body
                            if (body != null) {
                                val json = try {
                                    JSONObject(body)
                                } catch (e: Exception) {
                                    continuation.resume(Pair(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, body))
                                    return@request
                                }
                                val statusCode = json.optInt("status")
                                val tokenKey = dc.Ɏɒƌɍ(1589344428)

                                // Only StatusSuccess saves tokens. Missing nested objects or
                                // fields become empty strings and -1 and are still saved. A later
                                // isTokenExpired then sees -1, fails the positive check and asks
                                // for another refresh.
                                if(statusCode == WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                                    val data = json.optJSONObject(tokenKey)
                                    val token = data?.optJSONObject(dc.`ȍɎˏ̏`(-1670103691))

                                    val newAccessToken  = token?.optString("access_token", "") ?: ""
                                    val newRefreshToken = token?.optString("refresh_token", "") ?: ""
                                    val newExpiresAt    = token?.optLong(dc.`ˑȑ̑Ǝ`(1841391302), -1) ?: -1

                                    saveTokenInfo(newAccessToken, newRefreshToken, newExpiresAt)

                                    LogManager.instance.pushLog("${dc.Ɍ_ǌȓ(-301803752)}${maskToken(newAccessToken)}${dc.`ȍɎˏ̏`(-1669908931)}${maskToken(newRefreshToken)}${dc.`ȍɎˏ̏`(-1669908907)}$newExpiresAt")
                                    continuation.resume(Pair(WMSDKCore.ResultCode.Success.code, body))
                                } else {
                                    val errorJson = json.optJSONObject("error")
                                    // A missing error object or field leaves errorCode at 0. The
                                    // raw response body, not a message, is returned as the second
                                    // value.
                                    var errorCode = errorJson?.optInt("errorCode") ?: 0

                                    // 서버의 errorCode -4002, -1은 InvalidRefreshToken으로 변경
                                    if (errorCode == NOT_NEWEST_ACCESS_TOKEN || errorCode == BAD_REQUEST) {
                                        errorCode = WMSDKAuth.ErrorCodeAuth.InvalidRefreshToken.code
                                    }
                                    continuation.resume(Pair(errorCode, body))
                                }
                            } else {
                                // A success result with a null body is reported as
                                // InvalidResponseData.
                                continuation.resume(Pair(WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code, dc.Ɍ_ǌȓ(-301803080)))
                            }
                        }
                        is NetworkManager.NetworkRequestResult.Error -> {
                            // Transport failures keep NetworkManager's own code and message.
                            // Whether they end the queue or lead to a retry depends on
                            // nonRetryableErrors.
                            continuation.resume(Pair(result.errorCode.code, result.message))
                        }
                    }
                }
            } catch (e: Exception) {
                // The guard keeps the continuation from being resumed twice when an exception is
                // thrown after a resume.
                if (!continuation.isCompleted) {
                    continuation.resume(Pair(WMSDKAuth.ErrorCodeAuth.AuthSdkError.code, e.message ?: dc.Ɍ_ǌȓ(-301801960)))
                }
            }
        }
    }

    /**
     * Both getters return an empty string when nothing is stored, which performTokenRefreshSuspend
     * treats as a missing token.
     */
    fun getStoredAccessToken(): String = prefs.getString(dc._Ɣɓɏ(-1254214662), "") ?: ""
    fun getStoredRefreshToken(): String = prefs.getString(dc._Ɣɓɏ(-1254215086), "") ?: ""

    // The property form that callers also use.
    val storedAccessToken: String
        @JvmName("storedAccessTokenValue") get() = getStoredAccessToken()

    /**
     * Writes all three values through one editor. apply() updates the in-memory preferences at
     * once and persists asynchronously, so later reads in this process see the new values.
     */
    private fun saveTokenInfo(accessToken: String, refreshToken: String, expiresAt: Long) {
        prefs.edit()
            .putString(dc._Ɣɓɏ(-1254214662), accessToken)
            .putString(dc._Ɣɓɏ(-1254215086), refreshToken)
            .putString(dc._Ɣɓɏ(-1254215350), expiresAt.toString())
            .apply()
        // Mirrors the two tokens into AuthManager's user object, so it matches what was just
        // stored.
        AuthManager.instance.user.accessToken = accessToken
        AuthManager.instance.user.refreshToken = refreshToken
        LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301801528)+maskToken(accessToken)+", refreshToken: ${maskToken(refreshToken)}, expiresIn: $expiresAt")
    }

    // [중요] 비-블로킹, 코루틴 기반 동기화
    // 토큰이 유효한지 확인하고, 만료 임박 시 갱신을 시도한 뒤 결과를 completion으로 전달합니다.
    fun refreshTokenIfNeeded(completion: (Int, String?) -> Unit) {
        // Each call launches its own coroutine and returns immediately. The completion is later
        // invoked on Dispatchers.Default while refreshMutex is still held.
        scope.launch {
            refreshMutex.withLock {
                // 만료시간이 지난 경우가 아니면 정상 진행
                if(!isTokenExpired()) {
                    // 리프레시가 필요하지 않으면 즉시 완료 처리
                    withContext(Dispatchers.Default) {
                        completion(WMSDKCore.ResultCode.Success.code, dc.`ȍɎˏ̏`(-1669909155))
                    }
                } else {
                    // 만료시간이 지난 경우 리프레시 진행
                    pendingCompletions.add(completion)
                    // Only the first expired caller starts a cycle, and later ones join the queue
                    // and get the same result. For example, three calls during one refresh produce
                    // one network request and three callbacks.
                    if (isRefreshing) {
                        LogManager.instance.pushLog("[ensureValidRefreshTokenAsync] 토큰 갱신 중. 콜백을 대기열에 추가")
                    } else {
                        isRefreshing = true
                        executeRefreshCycle()
                    }
                }
            }
        }
    }

    // 실제 리프레시를 수행하는 내부 루프 (코루틴 내에서 실행)
    private fun executeRefreshCycle() {
        // Runs in a fresh coroutine so the caller can release refreshMutex. The request happens
        // without the lock, and the result is handled after retaking it.
        scope.launch {
            // 비동기 갱신 실행 (suspend 함수 호출)
            val (resultCode, responseBody) = performTokenRefreshSuspend()
            
            // 결과 처리 (대기열은 락 안에서만 변경)
            refreshMutex.withLock {
                // 갱신 성공이거나, 재시도 불가능한 에러(토큰 삭제 등)라면 대기열 처리
                if (resultCode == WMSDKCore.ResultCode.Success.code || 
                    nonRetryableErrors.contains(resultCode)) {
                    
                    // 대기열 복사 및 삭제 (임계 영역 내에서 수행)
                    val waitingList = ArrayList(pendingCompletions)
                    // The queue is emptied and isRefreshing is reset before any callback runs. A
                    // caller arriving afterwards therefore starts a new cycle instead of joining a
                    // finished one.
                    pendingCompletions.clear()
                    isRefreshing = false

                    val finalResultCode = resultCode
                    val finalResponseBody = responseBody
                    
                    // 실행을 위해 Dispatchers로 넘김
                    withContext(Dispatchers.Default) {
                        // A null response body is delivered as an empty string.
                        waitingList.forEach { completion -> 
                            completion(finalResultCode, finalResponseBody ?: "")
                        }
                    }

                } else {
                    // 갱신 실패(네트워크 오류 등)라면 대기열의 첫 번째 요청만 실행하고 재시도
                    if (pendingCompletions.isNotEmpty()) {
                        // On a retryable failure the oldest caller receives the error and the rest
                        // wait for another attempt. For example, with three queued callers and two
                        // network errors in a row, the first two get errors and the third waits
                        // for a third request. Attempts never exceed the number of queued callers
                        // unless new ones join.
                        val first = pendingCompletions.removeAt(0)
                        withContext(Dispatchers.Default) {
                            first(resultCode, responseBody ?: "")
                        }
                    }
                    
                    // 아직 남은 대기열이 있다면 다시 갱신 시도
                    if (pendingCompletions.isNotEmpty()) {
                        // isRefreshing stays true while the next cycle is launched, so callers
                        // arriving meanwhile join the existing queue.
                        executeRefreshCycle()
                    } else {
                        // Reset only once the queue is empty, so the next expired caller starts a
                        // fresh cycle.
                        isRefreshing = false
                    }
                }
            }
        }
    }
}
