/*
 * Sends push-related HTTP calls to a host read from shared preferences: registering a push token,
 * reading and changing the push on/off and night settings, and marking a push as read. Each public
 * method builds its own pieces in the same order: host URL, endpoint path, client id, access token
 * and device parameters, then an Authorization value and the common headers, then a JSON body. It
 * then sends the request through NetworkManager and reports one result code to its completion.
 * Responses count as success only when their status field equals 1. All methods share state read
 * from PushManager and CoreManager singletons. Most steps also send debug-log JsonObjects through
 * sendDebugLog around the request.
 */
package com.valdaria.wmsdk.push.entity

import android.content.Context

import com.google.gson.JsonObject
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore.ResultCode
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.NetworkManager.HttpMethod
import com.valdaria.wmsdk.core.network.RequestInfo
import com.valdaria.wmsdk.push.base.WMSDKPush.ErrorCodePush
import com.valdaria.wmsdk.push.base.getHttpStatusCode
import com.valdaria.wmsdk.push.base.getPushErrorCode
import com.valdaria.wmsdk.push.base.sendDebugLog
import com.valdaria.wmsdk.push.base.toExceptionPushError
import com.valdaria.wmsdk.push.manager.PushManager
import com.lanririo.dc

import java.net.URLEncoder

import org.json.JSONObject

/**
 * Holds no fields of its own, so each call reads host, token, device and language fresh at the
 * moment it runs; a value saved to preferences between two calls takes effect on the next one.
 */
class PushPlatform {

	/**
	 * Looks up the stored host under the key WeplatService.Push.weplatService using PushManager's
	 * context. It yields an empty string when the context is missing or nothing is stored, so the
	 * request URL then is just the endpoint path, for example "" + "/push/token".
	 */
	private fun getHostUrl(): String {

		val context = PushManager.instance.context
		val hostUrl = context?.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)?.getString(
			WeplatService.Push.weplatService, ""
		) ?: ""
		LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670806299) + hostUrl)
		return hostUrl
	}

	/**
	 * Reads the token from the same preferences file as the host, but through PushManager's
	 * activity rather than its context. A missing value becomes an empty string so callers always
	 * get a String, which the methods then test with isEmpty.
	 */
	private fun getAccessToken() = PushManager.instance.getActivity().let {

		LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842655830) + it)
		it?.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)?.getString(dc.`_Ɣɓɏ`(-1254214662), "")

	}.orEmpty()

	/**
	 * Builds the header map shared by every request. Content-Type is fixed to JSON even for the
	 * GET in getPushStatus. X-Device-UUID falls back to an empty string when CoreManager has no
	 * device info, and the SDK type is always "PUSH" with PushManager's version.
	 */
	private fun getHeader(deviceInfo: String, authorization: String): Map<String, String> {

		LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670806475))
		return mapOf(
			"Device-info" to deviceInfo,
			"Authorization" to authorization,
			"Content-Type" to "application/json",
			"Accept-Charset" to "utf-8",
			"X-Device-UUID" to (CoreManager.instance.deviceInfo?.uuid ?: ""),
			"X-Weplat-SDK-Type" to "PUSH",
			"X-Weplat-SDK-Version" to PushManager.instance.getVersion()
		)
	}

	/**
	 * Registers the token by POSTing it to the token endpoint together with market type and
	 * language. The completion gets ResultCode.Success.code on status 1, the server's error code,
	 * or a push error code mapped from the failure.
	 */
	fun sendPushToken(pushToken: String, completion: (Int) -> Unit) {

		LogManager.instance.pushLog(dc.`_Ɣɓɏ`(-1256154998) + pushToken)
		val hostUrl = getHostUrl()
		val pathUrl = ApiEndpoints.API_URI_SEND_PUSH_TOKEN.uri
		val clientId = CoreManager.instance.sdkInfo.clientId
		val accessToken = getAccessToken()
		// Without device info no device parameters or fallback language exist. The method then
		// reports ErrorCodePush.NotPrepared.code and sends nothing.
		val device = CoreManager.instance.deviceInfo ?: return run {

			LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177785751) + CoreManager.instance.isInitSdk)
			completion.invoke(ErrorCodePush.NotPrepared.code)
		}
		val deviceInfo = device.toParameters()
		// With an access token the value is prefix + clientId + ":" + token, for example clientId
		// "abc" and token "t1" give prefix + "abc:t1". With an empty token only prefix + clientId
		// is sent, so registration can run before a login token exists.
		val authorization = if (accessToken.isNotEmpty()) "${dc.`_Ɣɓɏ`(-1254279054)}$clientId:$accessToken" else "${dc.`_Ɣɓɏ`(-1254279054)}$clientId"
		// The SDK-wide language wins when set; otherwise the device language is used, and either
		// is uppercased, so "ko" is sent as "KO".
		val sendLanguage = CoreManager.instance.language.ifEmpty { device.language }.uppercase()

		LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670801499) + sendLanguage)

		val httpHeader = getHeader(deviceInfo, authorization)
		// The enum constant name is uppercased, so the market type always goes out in capitals
		// whatever the constant's case.
		val storeType = CoreManager.instance.storeType.name.uppercase()
		LogManager.instance.pushLog(dc.`_͎̒__`(2095255347) + storeType)
		// A failure while building the JSON body ends the call early. The exception is converted
		// with toExceptionPushError, and its code goes straight to the completion without any
		// network request.
		val httpBody: String = try {

			JSONObject().apply {
				put("market_type", storeType)
				put(dc.`ȍɎˏ̏`(-1669624291), sendLanguage)
				put("push_token", pushToken)

			}.toString()

		} catch (e: Exception) {

			val pushError = e.toExceptionPushError()
			LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670802803) + pushError.code + dc.`ˑȑ̑Ǝ`(1842663942) + pushError.name)
			// return completion
			return completion.invoke(pushError.code)

		}
		LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300123304) + httpBody)

		// The also block only logs and records a debug entry before sending; it does not change
		// requestInfo. The timestamp marks the moment the request was built.
		val requestInfo = RequestInfo(HttpMethod.POST, hostUrl + pathUrl, httpBody, httpHeader).also {

			LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300123104) + it)

			val dataValue = JsonObject().apply {

				addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
				addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095276075))
				addProperty(dc.`_Ɣɓɏ`(-1255031902), pushToken)

				val body = JsonObject().apply {
					addProperty(dc.`_Ɣɓɏ`(-1256130014), dc.`ȍɎˏ̏`(-1669535691))
					addProperty(dc.`ȍɎˏ̏`(-1669624291), sendLanguage)
					addProperty(dc.`ˑȑ̑Ǝ`(1841339038), pushToken)
				}

				add(dc.`Ɍ_ǌȓ`(-301044168), body)
				addProperty(dc.`ʒˍɒȎ`(-568992033), System.currentTimeMillis())
			}

			sendDebugLog(dc.`_͎̒__`(2095276075), dataValue)
		}

		// The callbacks run when NetworkManager finishes. Both repeat the request fields in their
		// debug entries so each entry can be read without the earlier one.
		NetworkManager.Builder(requestInfo, object : CompletionResult<String> {

			override fun onSuccess(data: String?) {

				LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670776579) + data)

				val dataValue = JsonObject().apply {

					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095276075))

					add(dc.`Ɍ_ǌȓ`(-301044168), JsonObject().apply {
						addProperty(dc.`_Ɣɓɏ`(-1256130014), dc.`ȍɎˏ̏`(-1669535691))
						addProperty(dc.`ȍɎˏ̏`(-1669624291), sendLanguage)
						addProperty(dc.`ˑȑ̑Ǝ`(1841339038), pushToken)
					})
					// The raw response text is stored as-is, even when it is null or not valid
					// JSON, before any parsing is tried.
					addProperty(dc.`_͎̒__`(2096549067), data)
				}

				sendDebugLog(dc.`_͎̒__`(2095276075), dataValue)

				// Response text that is not valid JSON reports the code from toExceptionPushError
				// and skips the status check. A null response gives a null responseJson, which is then
				// treated as status -1.
				val responseJson = try {

					data?.let(::JSONObject)

				} catch (e: Exception) {

					val pushError = e.toExceptionPushError()
					LogManager.instance.pushLog(dc.`_͎̒__`(2095280051) + pushError.code + dc.`ˑȑ̑Ǝ`(1842663942) + pushError.name)
					// return completion
					return completion.invoke(pushError.code)
				}

				// A missing body or missing status field both become -1, which lands in the error
				// branch below.
				val status = responseJson?.optInt(dc.`ʒˍɒȎ`(-569125753), -1) ?: -1
				LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-570413129) + status)

				// Only a status of exactly 1 counts as success. The second branch, !in listOf(1),
				// matches every other value, including the -1 fallback.
				when (status) {

					1 -> {

						LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588410292))
						completion.invoke(ResultCode.Success.code)

					}

					!in listOf(1) -> {

						// Reads the code from the response's "error" object.
						// ErrorCodePush.Unknowned.code is used when that object or its code field
						// is absent, so a response like {"status":0} reports Unknowned.
						val errorCode = responseJson?.optJSONObject("error")?.optInt(
							dc.`Ɏɒƌɍ`(1588658100), ErrorCodePush.Unknowned.code
						) ?: ErrorCodePush.Unknowned.code

						LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300147112) + errorCode)
						completion.invoke(errorCode)
					}
				}
			}

			// The completion is invoked first and logging comes after. For a PushHttpStatusError
			// the reported code comes from the HTTP status through getHttpStatusCode, while the
			// log and debug entry still show PushHttpStatusError itself.
			override fun onError(coreError: CoreError) {

				val pushError = coreError.sdkErrorCode.getPushErrorCode().also {

					if (it != ErrorCodePush.PushHttpStatusError) {
						completion.invoke(it.code)

					} else {
						coreError.httpStatus?.toInt()?.getHttpStatusCode()?.run { completion.invoke(code) }
					}
				}

				LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-570416681) + pushError.code + dc.`Ɏɒƌɍ`(1589167052) + pushError.name)

				val dataValue = JsonObject().apply {

					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095276075))

					add(dc.`Ɍ_ǌȓ`(-301044168), JsonObject().apply {
						addProperty(dc.`_Ɣɓɏ`(-1256130014), dc.`ȍɎˏ̏`(-1669535691))
						addProperty(dc.`ȍɎˏ̏`(-1669624291), sendLanguage)
						addProperty(dc.`ˑȑ̑Ǝ`(1841339038), pushToken)
					})
					addProperty(dc.`ˑȑ̑Ǝ`(1842667358), pushError.code)
					addProperty(dc.`Ɏɒƌɍ`(1588407908), pushError.name)

					// The HTTP status is added only when the network layer supplied one, so
					// transport errors without a response leave that field out.
					if (coreError.httpStatus != null) {
						addProperty(dc.`_Ɣɓɏ`(-1256133870), coreError.httpStatus)
					}
				}

				sendDebugLog(dc.`_͎̒__`(2095276075), dataValue)
			}

		}).build().request()
	}

	/**
	 * Reads the current push settings with a GET. On status 1 the completion receives
	 * ResultCode.Success.code and a PushStatusResult; on any failure it receives an error code and
	 * null.
	 */
	fun getPushStatus(pushToken: String, completion: (Int, PushStatusResult?) -> Unit) {

		LogManager.instance.pushLog(dc.`_͎̒__`(2095258203) + pushToken)
		val hostUrl = getHostUrl()
		val pathUrl = ApiEndpoints.API_URI_GET_PUSH_STATUS.uri
		val clientId = CoreManager.instance.sdkInfo.clientId
		val accessToken = getAccessToken()
		// As in sendPushToken, a missing device info here ends the method and reports
		// ErrorCodePush.NotPrepared.code with null.
		val deviceInfo = CoreManager.instance.deviceInfo?.toParameters() ?: return completion.invoke(ErrorCodePush.NotPrepared.code, null)

		// The URL-encoded push token is appended to the authorization value
		val encodedPushToken = URLEncoder.encode(pushToken, dc.`Ɏɒƌɍ`(1588657572))
		// The Authorization value always carries clientId, a colon and the access token, then a
		// separator and the URL-encoded push token. Encoding turns characters such as ':' into
		// "%3A", so the token cannot be confused with the earlier colon.
		val httpHeader = getHeader(
			deviceInfo, dc.`_Ɣɓɏ`(-1254279054) + clientId + ":" + accessToken + dc.`ʒˍɒȎ`(-570382729) + encodedPushToken
		)

		// The GET carries an empty body, so the push token reaches the server only through the
		// Authorization header.
		val requestInfo = RequestInfo(HttpMethod.GET, hostUrl + pathUrl, "", httpHeader).also {

			LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670807243) + it + dc.`_͎̒__`(2095257995) + pushToken + dc.`_͎̒__`(2095257907) + encodedPushToken)
			val dataValue = JsonObject().apply {

				addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
				addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095280851))
				addProperty(dc.`_Ɣɓɏ`(-1255031902), pushToken)
				addProperty(dc.`ʒˍɒȎ`(-568992033), System.currentTimeMillis())
			}

			sendDebugLog(dc.`_͎̒__`(2095280851), dataValue)
		}

		NetworkManager.Builder(requestInfo, object: CompletionResult<String> {

			override fun onSuccess(data: String?) {

				LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670780539) + data)
				val dataValue = JsonObject().apply {

					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095280851))
					addProperty(dc.`_Ɣɓɏ`(-1255031902), pushToken)
					addProperty(dc.`_͎̒__`(2096549067), data)
				}

				sendDebugLog(dc.`_͎̒__`(2095280851), dataValue)

				val responseJson = try {
					data?.let(::JSONObject)
				} catch (e: Exception) {

					val pushError = e.toExceptionPushError()
					LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-570409793) + pushError.code + dc.`ˑȑ̑Ǝ`(1842663942) + pushError.name)
					// return completion
					return completion.invoke(pushError.code, null)

				}

				// The same status rule as the other calls applies: 1 is success, and anything
				// else, including the -1 used for a missing body or field, is an error.
				when (responseJson?.optInt(dc.`ʒˍɒȎ`(-569125753), -1) ?: -1) {
					1 -> {

						LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300152112))
						val result = responseJson?.optJSONObject("result")
						// The first flag is read from the "result" object under the same key as
						// the top-level status. Missing fields fall back to false for the flags
						// and 0L for the dates, so a result of {} gives all-false, all-zero
						// settings.
						val pushStatus = PushStatusResult(
							result?.optBoolean(dc.`ʒˍɒȎ`(-569125753)) ?: false,
							result?.optBoolean(dc.`Ɏɒƌɍ`(1588415220)) ?: false,
							result?.optLong("status_date") ?: 0L,
							result?.optLong("night_status_date") ?: 0L
						)
						completion.invoke(ResultCode.Success.code, pushStatus)
					}
					!in listOf(1) -> {

						val errorCode = responseJson?.optJSONObject("error")?.optInt(
							dc.`Ɏɒƌɍ`(1588658100), ErrorCodePush.Unknowned.code
						) ?: ErrorCodePush.Unknowned.code
						LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670781755) + errorCode)
						completion.invoke(errorCode, null)
					}
				}
			}

	        override fun onError(coreError: CoreError) {

				// The error mapping matches sendPushToken, except that the completion always gets
				// null for the status object.
				val pushError = coreError.sdkErrorCode.getPushErrorCode().also {

					if (it != ErrorCodePush.PushHttpStatusError) {

						completion.invoke(it.code, null)
					} else {
						coreError.httpStatus?.toInt()?.getHttpStatusCode()?.run { completion.invoke(code, null) }
					}
				}

				LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177782719) + pushError.code + dc.`Ɏɒƌɍ`(1589167052) + pushError.name)
				val dataValue = JsonObject().apply {

					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095280851))
					addProperty(dc.`_Ɣɓɏ`(-1255031902), pushToken)
					addProperty(dc.`ˑȑ̑Ǝ`(1842667358), pushError.code)
					addProperty(dc.`Ɏɒƌɍ`(1588407908), pushError.name)

					if (coreError.httpStatus != null) { addProperty(dc.`_Ɣɓɏ`(-1256133870), coreError.httpStatus) }
				}

				sendDebugLog(dc.`_͎̒__`(2095280851), dataValue)
            }
		}).build().request()
	}

	/**
	 * Saves the push on/off and night flags with a POST. It uses the same encoded-token
	 * Authorization form as getPushStatus and the same language fallback as sendPushToken.
	 */
	fun setPushStatus(pushToken: String, isOn:Boolean, isOnNight:Boolean, completion: (Int) -> Unit) {

		LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670803347) + pushToken + dc.`_͎̒__`(2095265347) + isOn + dc.`ȍɎˏ̏`(-1670795315) + isOnNight)
		val hostUrl = getHostUrl()
		val pathUrl = ApiEndpoints.API_URI_SET_PUSH_STATUS_.uri
		val clientId = CoreManager.instance.sdkInfo.clientId
		val accessToken = getAccessToken()
		// Missing device info returns at once, before any header or body is built, and the
		// completion gets ErrorCodePush.NotPrepared.code.
		val device = CoreManager.instance.deviceInfo ?: return completion.invoke(ErrorCodePush.NotPrepared.code)
		val deviceInfo = device.toParameters()

		// The URL-encoded push token is appended to the authorization value
		val encodedPushToken = URLEncoder.encode(pushToken, dc.`Ɏɒƌɍ`(1588657572))
		val httpHeader = getHeader(
			deviceInfo, dc.`_Ɣɓɏ`(-1254279054) + clientId + ":" + accessToken + dc.`ʒˍɒȎ`(-570382729) + encodedPushToken
		)

		val language = CoreManager.instance.language
		val sendLanguage = language.ifEmpty { device.language }.uppercase()

		LogManager.instance.pushLog(dc.`_Ɣɓɏ`(-1256149910) + sendLanguage)

		val storeType = CoreManager.instance.storeType.name.uppercase()
		LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588423052) + storeType)

		// The body carries the market type, the uppercased language and both flags. isOn is stored
		// under the same key the response status is read from.
		val httpBody: String = try {

			JSONObject().apply {
				put("market_type", storeType)
				put(dc.`ȍɎˏ̏`(-1669624291), sendLanguage)
				put(dc.`ʒˍɒȎ`(-569125753), isOn)
				put(dc.`Ɏɒƌɍ`(1588415220), isOnNight)
			}.toString()

		} catch (e: Exception) {

			val pushError = e.toExceptionPushError()
			LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300136800) + pushError.code + dc.`ˑȑ̑Ǝ`(1842663942) + pushError.name)
			// return completion
			return completion.invoke(pushError.code)

		}
		LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670796483) + httpBody)

		val requestInfo = RequestInfo(HttpMethod.POST, hostUrl + pathUrl, httpBody, httpHeader).also {

			LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670796707) + it)

			val dataValue = JsonObject().apply {

				addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
				addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095257507))
				addProperty(dc.`_Ɣɓɏ`(-1255031902), pushToken)

				val body = JsonObject().apply {
					addProperty(dc.`ʒˍɒȎ`(-569125753), isOn)
					addProperty(dc.`Ɏɒƌɍ`(1588415220), isOnNight)
				}

				add(dc.`Ɍ_ǌȓ`(-301044168), body)
				addProperty(dc.`ʒˍɒȎ`(-568992033), System.currentTimeMillis())
			}

			sendDebugLog(dc.`_͎̒__`(2095257507), dataValue)
		}

		// Response handling matches sendPushToken. The debug entries repeat the requested flags
		// instead of the language.
		NetworkManager.Builder(requestInfo, object : CompletionResult<String> {

			override fun onSuccess(data: String?) {

				LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300129728) + data)

				val dataValue = JsonObject().apply {

					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095257507))
					addProperty(dc.`_Ɣɓɏ`(-1255031902), pushToken)

					val body = JsonObject().apply {
						addProperty(dc.`ʒˍɒȎ`(-569125753), isOn)
						addProperty(dc.`Ɏɒƌɍ`(1588415220), isOnNight)
					}

					add(dc.`Ɍ_ǌȓ`(-301044168), body)
					addProperty(dc.`_͎̒__`(2096549067), data)
				}

				sendDebugLog(dc.`_͎̒__`(2095257507), dataValue)

				val responseJson = try {

					data?.let(::JSONObject)

				} catch (e: Exception) {

					val pushError = e.toExceptionPushError()
					LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300129352) + pushError.code + dc.`ˑȑ̑Ǝ`(1842663942) + pushError.name)
					// return completion
					return completion.invoke(pushError.code)

				}

				val status = responseJson?.optInt(dc.`ʒˍɒȎ`(-569125753), -1) ?: -1
				LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300128840) + status)

				when (status) {

					1 -> {

						LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177789471))
						completion.invoke(ResultCode.Success.code)
					}
					!in listOf(1) -> {

						val errorCode = responseJson?.optJSONObject("error")?.optInt(
							dc.`Ɏɒƌɍ`(1588658100), ErrorCodePush.Unknowned.code
						) ?: ErrorCodePush.Unknowned.code
						LogManager.instance.pushLog(dc.`_͎̒__`(2095259203) + errorCode)
						completion.invoke(errorCode)
					}
				}
			}

			// When the error maps to PushHttpStatusError, the completion is driven by the HTTP
			// status through getHttpStatusCode; every other mapped code is passed on directly.
			override fun onError(coreError: CoreError) {

				val pushError = coreError.sdkErrorCode.getPushErrorCode().also {

					if (it != ErrorCodePush.PushHttpStatusError) {
						completion.invoke(it.code)
					} else {
						coreError.httpStatus?.toInt()?.getHttpStatusCode()?.run { completion.invoke(code) }
					}
				}

				LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300146752) + pushError.code + dc.`Ɏɒƌɍ`(1589167052) + pushError.name)

				val dataValue = JsonObject().apply {

					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`Ɍ_ǌȓ`(-301752736))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_͎̒__`(2095257507))
					addProperty(dc.`_Ɣɓɏ`(-1255031902), pushToken)

					val body = JsonObject().apply {
						addProperty(dc.`ʒˍɒȎ`(-569125753), isOn)
						addProperty(dc.`Ɏɒƌɍ`(1588415220), isOnNight)
					}

					add(dc.`Ɍ_ǌȓ`(-301044168), body)
					addProperty(dc.`ˑȑ̑Ǝ`(1842667358), pushError.code)
					addProperty(dc.`Ɏɒƌɍ`(1588407908), pushError.name)

					if (coreError.httpStatus != null) { addProperty(dc.`_Ɣɓɏ`(-1256133870), coreError.httpStatus) }
				}

				sendDebugLog(dc.`_͎̒__`(2095257507), dataValue)
			}
		}).build().request()
	}

	/**
	 * Marks a push as read. Unlike the other calls, it needs a logged-in access token, sends the
	 * push id as a number and records a debug entry only on failure.
	 */
	fun postPushRead(pushId: String, completion: (Int) -> Unit) {

		LogManager.instance.pushLog(dc.`_Ɣɓɏ`(-1256153702) + pushId)
		val hostUrl = getHostUrl()
		val pathUrl = ApiEndpoints.API_URI_POST_PUSH_READ.uri
		val clientId = CoreManager.instance.sdkInfo.clientId
		val accessToken = getAccessToken()
		val deviceInfo = CoreManager.instance.deviceInfo?.toParameters() ?: return completion.invoke(ErrorCodePush.NotPrepared.code)
		// An empty access token stops the call with NotPrepared, because the Authorization here
		// has no token-less form.
		if (accessToken.isEmpty()) {

			LogManager.instance.pushLog(dc.`_͎̒__`(2095252851))
			return completion.invoke(ErrorCodePush.NotPrepared.code)
		}

		val authorization = "${dc.`_Ɣɓɏ`(-1254279054)}$clientId:$accessToken"
		val httpHeader = getHeader(deviceInfo, authorization)
		val storeType = CoreManager.instance.storeType.name.uppercase()
		// pushId.toInt() throws for non-numeric input such as "abc". The catch turns that into a
		// push error code for the completion, and no request is sent.
		val httpBody: String = try {

			JSONObject().apply {
				put("push_id", pushId.toInt())
				put("market_type", storeType)
			}.toString()

		} catch (e: Exception) {

			val pushError = e.toExceptionPushError()
			LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300150840) + pushError.code + dc.`ˑȑ̑Ǝ`(1842663942) + pushError.name)
			// return completion
			return completion.invoke(pushError.code)

		}
		LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670800011) + httpBody)

		// The request is built and sent inside one also block; nothing is logged or recorded
		// before sending.
		RequestInfo(HttpMethod.POST, hostUrl + pathUrl, httpBody, httpHeader).also {

			NetworkManager.Builder(it, object : CompletionResult<String> {

				override fun onSuccess(data: String?) {

					val responseJson = try {

						data?.let(::JSONObject)

					} catch (e: Exception) {

						val pushError = e.toExceptionPushError()
						LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-300150840) + pushError.code + dc.`ˑȑ̑Ǝ`(1842663942) + pushError.name)
						// return completion
						return completion.invoke(pushError.code)

					}

					// The status is read with the same key as the other calls, and the same 1-only
					// success rule applies.
					when (responseJson?.optInt(dc.`ʒˍɒȎ`(-569125753), -1) ?: -1) {

						1 -> {

							LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588410988) + data)
							completion.invoke(ResultCode.Success.code)
						}

						!in listOf(1) -> {

							// The error object is read under "error" as in the other methods; it
							// falls back to Unknowned in the same way.
							val errorCode = responseJson?.optJSONObject("error")?.optInt(
								dc.`Ɏɒƌɍ`(1588658100), ErrorCodePush.Unknowned.code
							) ?: ErrorCodePush.Unknowned.code
							LogManager.instance.pushLog(dc.`_Ɣɓɏ`(-1256128574) + data + " errorCode: " + errorCode)
							val dataValue = JsonObject().apply {

								addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`_Ɣɓɏ`(-1254815342))
								addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`Ɍ_ǌȓ`(-300149720))
								addProperty(dc.`ʍȍ͏͔`(-177779303), pushId)
							}
							sendDebugLog(dc.`ʍȍ͏͔`(-177779223), dataValue)
							completion.invoke(errorCode)
						}
					}
				}

				// The failure is recorded with the push id so the debug entry identifies which
				// read mark was lost.
				override fun onError(coreError: CoreError) {

					val pushError = coreError.sdkErrorCode.getPushErrorCode().also {
						if (it != ErrorCodePush.PushHttpStatusError) {
							completion.invoke(it.code)
						} else {
							coreError.httpStatus?.toInt()?.getHttpStatusCode()?.run { completion.invoke(code) }
						}
					}
					LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-570410617) + pushError.code + dc.`Ɏɒƌɍ`(1589167052) + pushError.name)
					val dataValue = JsonObject().apply {

						addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`_Ɣɓɏ`(-1254815342))
						addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`ʍȍ͏͔`(-177779223))
						addProperty(dc.`ʍȍ͏͔`(-177779303), pushId)
					}

					sendDebugLog(dc.`ʍȍ͏͔`(-177779223), dataValue)
				}
			}).build().request()
		}
	}

	/**
	 * Holds the endpoint paths that are appended directly to the stored host, so each path must
	 * begin with "/". The read endpoint alone carries a "/v2" prefix.
	 */
	private enum class ApiEndpoints(val uri: String) {
		API_URI_SEND_PUSH_TOKEN("/push/token"),
		API_URI_SET_PUSH_STATUS_("/push/info"),
		API_URI_POST_PUSH_READ("/v2/push/read"),
		API_URI_GET_PUSH_STATUS("/push/status")
	}

	/**
	 * The single constant's value is the preferences key that getHostUrl uses to find the push
	 * host.
	 */
	private enum class WeplatService(val weplatService: String) {
		Push(dc.Ɏɒƌɍ(1588434836))
	}
}
