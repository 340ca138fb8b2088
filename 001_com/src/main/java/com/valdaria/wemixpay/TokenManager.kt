/*
 * Checks stored pay tokens, either locally or against a token server whose base address is apiUrl.
 * isUserValid never touches the network. refreshAccessToken and validateAccessToken each POST a
 * Gson-built JSON body, read the reply through getResponseJson and parse it. They report a
 * WemixPayTokenApiResult through the callback, and refresh also returns new token data. The HTTP
 * calls block the calling thread until the server responds or an exception ends them.
 */
package com.valdaria.wemixpay

import com.google.gson.Gson
import com.valdaria.wemixpay.data.ApiRegenTokenRequest
import com.valdaria.wemixpay.data.ApiRegenTokenResponse
import com.valdaria.wemixpay.data.ApiValidateTokenRequest
import com.valdaria.wemixpay.data.ApiValidateTokenResponse
import com.valdaria.wemixpay.data.WemixPayData
import com.valdaria.wemixpay.data.WemixPayTokenApiResult
import com.lanririo.dc
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.net.HttpURLConnection

internal class TokenManager(val apiUrl: String) {
    /**
     * Joins every line of the body without separators, so line breaks are dropped, which JSON
     * tolerates. An empty body returns an empty string.
     */
    private fun getResponseJson(inputStream: InputStream): String {
        val reader = BufferedReader(
            InputStreamReader(
                inputStream,
                dc.`ǒɎɍɔ`(-2034009916)
            )
        )
        val sb = StringBuilder()
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            sb.append(line)
        }
        reader.close()
        return sb.toString()
    }

    /**
     * Returns false if either token is null or empty, or if the stored userGameId differs. For
     * example, tokens for user "a" checked against "b" gives false.
     */
    fun isUserValid(userGameId: String, payData: WemixPayData): Boolean {
        if (payData.accessToken.isNullOrEmpty() || payData.refreshToken.isNullOrEmpty()) return false
        else if (payData.userGameId != userGameId) return false
        return true
    }

    fun refreshAccessToken(
        payData: WemixPayData,
        resultCallback: (WemixPayTokenApiResult, WemixPayData) -> Unit
    ) {
        val accessToken = payData.accessToken
        val refreshToken = payData.refreshToken
        // Both tokens are required, so a missing one reports Fail with an empty WemixPayData and
        // sends no request.
        if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()) {
            resultCallback(WemixPayTokenApiResult.Fail, WemixPayData())
            return
        }
        // apiUrl and the appended path are joined with no separator added.
        val url = URL(apiUrl + dc.`ǒɎɍɔ`(-2033352900))
        // Declared outside try so that finally can disconnect even when an exception is thrown.
        var connection: HttpURLConnection? = null
        try {
            // HTTPS in production; plain HTTP when the wmsdk.server setting points at a local server.
            val urlConnection = (url.openConnection()) as HttpURLConnection
            connection = urlConnection
            urlConnection.requestMethod = "POST"
            // Must be set before outputStream is requested, or the body cannot be written.
            urlConnection.doOutput = true
            urlConnection.setRequestProperty(
                "Content-Type",
                "application/json"
            )
            val regenTokenRequest = ApiRegenTokenRequest(
                accessToken = accessToken,
                refreshToken = refreshToken
            )
            val gson = Gson()
            val jsonInputString = gson.toJson(regenTokenRequest)
            val bytes = jsonInputString.toByteArray()
            // The length is the UTF-8 byte count, which exceeds the character count when non-ASCII
            // text is present.
            urlConnection.setRequestProperty(
                "Content-Length",
                bytes.size.toString()
            )
            val outputStream = urlConnection.outputStream
            outputStream.write(bytes)
            // Reading responseCode is what sends the request and waits for the reply.
            val responseCode = urlConnection.responseCode
            // Any status outside 200–299, such as 401 or 500, is reported as NetworkError rather
            // than Fail, and the body is not read.
            if (responseCode < 200 || responseCode >= 300) {
                resultCallback(
                    WemixPayTokenApiResult.NetworkError,
                    WemixPayData()
                )
                return
            }
            val inputStream = urlConnection.inputStream
            val responseJson = getResponseJson(inputStream)
            urlConnection.disconnect()
            // An empty body is reported as DataError, which keeps it separate from a server
            // rejection.
            if (responseJson.isEmpty()) {
                resultCallback(
                    WemixPayTokenApiResult.DataError,
                    WemixPayData()
                )
                return
            }
            // Malformed JSON throws here and ends in the catch as NetworkError.
            val responseData =
                gson.fromJson(responseJson, ApiRegenTokenResponse::class.java)
            // Only result code 0 counts as success, and every other code is reported as Fail.
            if (responseData.result != 0) {
                resultCallback(
                    WemixPayTokenApiResult.Fail,
                    WemixPayData()
                )
                return
            }
            // Keeps the caller's userGameId and takes both tokens from the response.
            val token = WemixPayData(
                userGameId = payData.userGameId,
                accessToken = responseData.data.accessToken,
                refreshToken = responseData.data.refreshToken
            )
            resultCallback(WemixPayTokenApiResult.Success, token)
        } catch (e: Exception) {
            "${dc.`ɔɍǏʏ`(914117960)}${e.stackTraceToString()}"
            // Any exception in the request, reading or parsing, including a missing data field, is
            // reported as NetworkError.
            resultCallback(
                WemixPayTokenApiResult.NetworkError, WemixPayData()
            )
        } finally {
            // Runs on every path, so the connection is released even after an early return.
            connection?.disconnect()
        }
    }

    fun validateAccessToken(
        payData: WemixPayData,
        resultCallback: (WemixPayTokenApiResult) -> Unit
    ) {
        val accessToken = payData.accessToken
        // Only the access token is checked here, since validation sends no refresh token.
        if (accessToken.isNullOrEmpty()) {
            resultCallback(WemixPayTokenApiResult.Fail)
            return
        }
        val url = URL(apiUrl + dc.`ǌʑɔǎ`(-112682094))
        var connection: HttpURLConnection? = null
        try {
            val urlConnection = (url.openConnection()) as HttpURLConnection
            connection = urlConnection
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true
            urlConnection.setRequestProperty(
                "Content-Type",
                "application/json"
            )
            val validateTokenRequest = ApiValidateTokenRequest(
                accessToken = accessToken
            )
            val gson = Gson()
            val jsonInputString = gson.toJson(validateTokenRequest)
            val bytes = jsonInputString.toByteArray()
            urlConnection.setRequestProperty(
                "Content-Length",
                bytes.size.toString()
            )
            val outputStream = urlConnection.outputStream
            outputStream.write(bytes)
            val responseCode = urlConnection.responseCode
            // Same status mapping as refresh: a status outside 2xx is NetworkError.
            if (responseCode < 200 || responseCode >= 300) {
                resultCallback(WemixPayTokenApiResult.NetworkError)
                return
            }
            val inputStream = urlConnection.inputStream
            val responseJson = getResponseJson(inputStream)
            urlConnection.disconnect()
            if (responseJson.isEmpty()) {
                resultCallback(WemixPayTokenApiResult.DataError)
                return
            }
            val responseData =
                gson.fromJson(responseJson, ApiValidateTokenResponse::class.java)
            // A non-zero result code means the server rejected the token.
            if (responseData.result != 0) {
                resultCallback(WemixPayTokenApiResult.Fail)
                return
            }
            resultCallback(WemixPayTokenApiResult.Success)
        } catch (e: Exception) {
            "${dc.`ɒɏ̎ʌ`(1515264483)}${e.stackTraceToString()}"
            // Exceptions, including JSON parse errors, map to NetworkError.
            resultCallback(WemixPayTokenApiResult.NetworkError)
        } finally {
            connection?.disconnect()
        }
    }
}
