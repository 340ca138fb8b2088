/*
 * Sends HTTP requests with HttpURLConnection and reports the outcome in one of two ways. An
 * instance made by Builder runs `request()` on a new thread and reports to a
 * `CompletionResult<String>`. The coroutine `request(requestInfo, completion)` builds a
 * `NetworkRequestResult` instead, and retries through `retryRequest` when more than one attempt is
 * allowed. Both paths follow the same steps: set the method and timeouts, add the caller's headers
 * and then the default headers, re-serialize a JSON body, write it, and read the status and text.
 * Both paths also write the trimmed URL and the re-serialized body back into the `RequestInfo`
 * they were given.
 */
package com.valdaria.wmsdk.core.network

import androidx.annotation.Keep
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore.ErrorCodeNetwork
import com.valdaria.wmsdk.core.base.toExceptionNetworkError
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONTokener

class NetworkManager() {
    /**
     * Only the private Builder constructor assigns this, so calling the no-argument `request()` on
     * an instance from the public constructor throws `UninitializedPropertyAccessException`.
     */
    private lateinit var requestInfo: RequestInfo
    /**
     * Stays null for instances not built by Builder, and then the background path reports neither
     * success nor error.
     */
    private var completion: CompletionResult<String>? = null

    companion object {
        /**
         * Milliseconds, used for both connectTimeout and readTimeout, and each limit applies
         * separately.
         */
        private const val TIME_OUT = 10000 // 10s
    }

    /**
     * Returns at once; the result reaches `completion` later, on the spawned thread.
     */
    fun request() {
        thread {
            requestInBackground(this)
        }
    }

    /**
     * Call Suspend Request
     */
    fun request(requestInfo: RequestInfo, completion: (NetworkRequestResult) -> Unit) {
        // A new scope is created for each call, so nothing here cancels it, and `completion` runs
        // on a Default dispatcher thread rather than the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            // With maxRequestCount 3 there are up to three attempts; a value of 1, 0 or a negative
            // number gives exactly one attempt.
            val requestResult = if (requestInfo.maxRequestCount > 1) {
                retryRequest(requestInfo)
            } else {
                performRequest(requestInfo)
            }
            completion.invoke(requestResult)
        }
    }

    private fun isSuccessHttpResponseCode(connection: HttpURLConnection) : Boolean {
        // Reading `responseCode` sends the request if it has not gone out yet, so this can block
        // up to the timeouts.
        val responseCode = connection.responseCode
        // Only 200 and 201 count as success, so 204 or any 3xx status is treated as an error.
        return responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED
    }

    private suspend fun performRequest(requestInfo: RequestInfo): NetworkRequestResult =
        withContext(Dispatchers.Default) {
            printLog(dc.`_Ɣɓɏ`(-1256165302))

            var connection: HttpURLConnection? = null
            try {
                // `removeSuffix` drops only one trailing slash, and the change is written back
                // into the caller's requestInfo, so later retries reuse the trimmed URL.
                requestInfo.baseUrl = requestInfo.baseUrl.removeSuffix("/")
                // A malformed URL throws here, and the catch below turns it into an Error with
                // httpStatus 0.
                connection = (URL(requestInfo.baseUrl).openConnection() as HttpURLConnection)
                connection.doInput = true
                connection.useCaches = false
                connection.defaultUseCaches = false
                connection.requestMethod = requestInfo.httpMethod.name
                // POST always opens an output stream; PUT and PATCH open one when a body is set.
                connection.doOutput = requestInfo.httpMethod == HttpMethod.POST ||
                    (requestInfo.httpMethod != HttpMethod.GET && requestInfo.body.isNotEmpty())
                connection.connectTimeout = TIME_OUT
                connection.readTimeout = TIME_OUT

                // headers 있으면 추가
                if (requestInfo.headers != null && requestInfo.headers!!.isNotEmpty()) {
                    for (key in requestInfo.headers!!.keys) {
                        connection.addRequestProperty(key, requestInfo.headers!!.get(key))
                    }
                }
                // default header 추가
                setDefaultHeader(connection)

                if (requestInfo.body.isNotEmpty()) {
                    // Parses the first JSON value and writes it back as compact text; a body that
                    // is not JSON throws a JSONException, which ends up as an Error result.
                    requestInfo.body = JSONTokener(requestInfo.body).nextValue().toString()
                }
                // POST인 경우
                if (connection.doOutput) {
                    connection.outputStream.use { outputStream ->
                        outputStream.write(
                            requestInfo.body.toByteArray(Charsets.UTF_8)
                        )
                        outputStream.close()
                    }
                }
                val httpStatusCode = connection.responseCode
                printLog("httpStatusCode: $httpStatusCode")
                // The body is read before the success check, so an Error result can carry the
                // server's error text.
                val response = readResponse(connection)
                if (isSuccessHttpResponseCode(connection)) {
                    return@withContext NetworkRequestResult.Success(
                        httpStatus = httpStatusCode, body = response
                    )
                } else {
                    return@withContext NetworkRequestResult.Error(
                        errorCode = ErrorCodeNetwork.NetworkHttpStatusError,
                        httpStatus = httpStatusCode,
                        message = connection.responseMessage ?: "Undefined Message",
                        body = response
                    )
                }
            } catch (e: Exception) {
                return@withContext NetworkRequestResult.Error(
                    errorCode = e.toExceptionNetworkError(),
                    httpStatus = 0,
                    message = e.toString()
                )
            } finally {
                printLog(dc.`ˑȑ̑Ǝ`(1842628430))
                // Runs after the result value is computed, so each attempt, including each retry,
                // gets its own connection and closes it.
                connection?.disconnect()
            }
        }

    private fun printLog(msg: String) {
        // Every message from the coroutine path goes to LogManager with the same fixed prefix
        // added in front.
        LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1670811355) + msg)
    }

    /**
     * Joins the lines without separators, so a body of "a\nb" comes back as "ab"; returns "" when
     * an error response has no error stream.
     */
    private fun readResponse(connection: HttpURLConnection): String {
        return try {
            val inputStreamReader = if (isSuccessHttpResponseCode(connection)) {
                InputStreamReader(connection.inputStream)
            } else if (connection.errorStream != null) {
                InputStreamReader(connection.errorStream)
            } else null
            inputStreamReader?.let {
                val bufferedReader = BufferedReader(it)
                val stringBuilder = StringBuilder()
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    stringBuilder.append(line)
                }
                bufferedReader.close()
                stringBuilder.toString()
            } ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            // A read failure on a 200/201 response is rethrown so that `performRequest` reports an
            // Error, while on an error response it is ignored and an empty body is used.
            if (isSuccessHttpResponseCode(connection)) throw e
            ""
        }
    }

    /**
     * Called only from `request()` with `this`, so it relies on the requestInfo and completion set
     * by Builder.
     */
    private fun requestInBackground(networkManager: NetworkManager) {
        // When the URL ends with the given suffix, exactly one trailing character is cut off.
        if (networkManager.requestInfo.baseUrl.endsWith(dc.`Ɍ_ǌȓ`(-300982176))) {
            networkManager.requestInfo.baseUrl = networkManager.requestInfo.baseUrl.substring(
                0,
                networkManager.requestInfo.baseUrl.length - 1
            )
        }

        val connection =
            (URL(networkManager.requestInfo.baseUrl).openConnection() as HttpURLConnection)
        LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-568345265) + networkManager.requestInfo)
        try {
            connection.doInput = true
            connection.useCaches = false
            connection.defaultUseCaches = false
            connection.requestMethod = networkManager.requestInfo.httpMethod.name
            // Unlike `performRequest`, only POST opens an output stream here, so bodies set for
            // PUT or PATCH are not sent.
            connection.doOutput = networkManager.requestInfo.httpMethod == HttpMethod.POST
            connection.connectTimeout = TIME_OUT
            connection.readTimeout = TIME_OUT

            // headers 있으면 추가
            if (networkManager.requestInfo.headers != null && networkManager.requestInfo.headers!!.isNotEmpty()) {
                for (key in networkManager.requestInfo.headers!!.keys) {
                    connection.addRequestProperty(
                        key,
                        networkManager.requestInfo.headers!!.get(key)
                    )
                }
            }
            networkManager.setDefaultHeader(connection)

            // A body that is not valid JSON throws and is reported through `onError` by the catch
            // below.
            if (networkManager.requestInfo.body.isNotEmpty()) {
                networkManager.requestInfo.body =
                    JSONTokener(networkManager.requestInfo.body).nextValue().toString()
            }

            // POST인 경우
            if (networkManager.requestInfo.httpMethod == HttpMethod.POST) {
                connection.outputStream.use { outputStream ->
                    outputStream.write(
                        networkManager.requestInfo.body.toByteArray(
                            Charsets.UTF_8
                        )
                    )
                    outputStream.close()
                }
                LogManager.getInstance()
                    .pushLog("[request] requestInfo.body : ${networkManager.requestInfo.body}")
            }

            // On a non-success status the error stream is not read, so onError gets only the
            // status line's message and code.
            if (networkManager.isSuccessHttpResponseCode(connection)) {
                val bufferedReader = BufferedReader(InputStreamReader(connection.inputStream))
                val responseText = StringBuilder()
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    responseText.append(line)
                }
                bufferedReader.close()
                connection.disconnect()
                LogManager.getInstance().pushLog("[request] response : $responseText")
                // `onSuccess` runs on the background thread created by `request()`.
                networkManager.completion?.onSuccess(responseText.toString())
            } else {
                val coreErrorCode = ErrorCodeNetwork.NetworkHttpStatusError
                LogManager.getInstance()
                    .pushLog("[request] Core ErrorCode : $coreErrorCode, httpStatus : ${connection.responseCode}")
                networkManager.completion?.onError(
                    CoreError(
                        sdkErrorCode = coreErrorCode,
                        sdkErrorMessage = connection.responseMessage,
                        httpStatus = connection.responseCode
                    )
                )
                connection.disconnect()
            }
        } catch (e: Exception) {
            LogManager.getInstance().pushLog("[request] error : $e")
            // The exception is mapped to a network error code, and CoreError's httpStatus is left
            // unset.
            val coreErrorCode = e.toExceptionNetworkError()
            networkManager.completion?.onError(
                CoreError(
                    sdkErrorCode = coreErrorCode,
                    sdkErrorMessage = "$e"
                )
            )
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Recursive: count starts at 1 and grows by one after each Error, with no delay between
     * attempts. The first Success is returned immediately.
     */
    private suspend fun retryRequest(
        requestInfo: RequestInfo,
        count: Int = 1,
        error: NetworkRequestResult.Error? = null
    ): NetworkRequestResult {
        if (count > requestInfo.maxRequestCount) {
            // Once attempts run out, the last Error is returned as it is; the fallback Error is
            // used only when no attempt has run.
            return error ?: NetworkRequestResult.Error(
                errorCode = ErrorCodeNetwork.NetworkError,
                httpStatus = 0,
                message = dc.`ˑȑ̑Ǝ`(1842627918)
            )
        }
        printLog("request count: $count")

        return when (val requestResult = performRequest(requestInfo)) {
            is NetworkRequestResult.Success -> {
                requestResult
            }
            is NetworkRequestResult.Error -> {
                retryRequest(requestInfo, count + 1, requestResult)
            }
        }
    }

    /**
     * The setters change the RequestInfo object that was passed in, and `build` copies its fields
     * into a new RequestInfo. Setters called after `build` therefore do not affect an instance
     * already built, though the headers map is still shared by reference.
     */
    class Builder(requestInfo: RequestInfo, completion: CompletionResult<String>) {
        val requestInfo: RequestInfo = requestInfo
        val completion: CompletionResult<String> = completion

        fun setHttpMethod(httpMethod: HttpMethod): Builder {
            this.requestInfo.httpMethod = httpMethod
            return this
        }

        fun setMaxRequestCount(maxRequestCount: Int): Builder {
            this.requestInfo.maxRequestCount = maxRequestCount
            return this
        }

        fun setHeaders(headers: Map<String, String>): Builder {
            this.requestInfo.headers = headers
            return this
        }

        fun setBody(body: String): Builder {
            this.requestInfo.body = body
            return this
        }

        fun build(): NetworkManager {
            // Goes through the private constructor, which is the only place requestInfo and
            // completion are assigned.
            return NetworkManager(this)
        }
    }

    /**
     * The constant names are sent as the HTTP method string through `.name`, so they must stay
     * exactly as written.
     */
    @Keep
    enum class HttpMethod {
        POST,
        GET,
        PUT,
        PATCH
    }

    /**
     * The completion of a Builder request, as auth's handlers name it: a CompletionResult of the
     * response text.
     */
    interface NetworkRequestCompletionHandler : CompletionResult<String>

    /**
     * Success holds a 200 or 201 status. Error holds either a real HTTP status with its body, or 0
     * with the exception text as the message.
     */
    sealed class NetworkRequestResult {
        data class Success(
            val body: String = "", val httpStatus: Int = 0
        ) : NetworkRequestResult()

        data class Error(
            val errorCode: ErrorCodeNetwork = ErrorCodeNetwork.NetworkError,
            val httpStatus: Int = 0,
            val message: String = "",
            val body: String = ""
        ) : NetworkRequestResult()
    }

    /**
     * Delegates to the public constructor first, then fills the two fields from the builder.
     */
    private constructor(builder: Builder) : this() {
        this.requestInfo = RequestInfo(
            httpMethod = builder.requestInfo.httpMethod,
            baseUrl = builder.requestInfo.baseUrl,
            body = builder.requestInfo.body,
            headers = builder.requestInfo.headers,
            maxRequestCount = builder.requestInfo.maxRequestCount
        )
        this.completion = builder.completion
    }

    /**
     * Runs after the caller's headers are added. `setRequestProperty` replaces any caller value
     * for Accept or Content-Type, while the trace header is appended with `addRequestProperty`.
     */
    private fun setDefaultHeader(connection: HttpURLConnection) {
        connection.setRequestProperty("Accept", dc.`Ɏɒƌɍ`(1589333700))
        connection.setRequestProperty("Content-Type", dc.`ˑȑ̑Ǝ`(1842627662))
        // The trace id is read from the CoreManager singleton each time a request is sent.
        val traceId = CoreManager.getInstance().traceId
        connection.addRequestProperty(dc.`Ɍ_ǌȓ`(-300097344), traceId)
    }
}
