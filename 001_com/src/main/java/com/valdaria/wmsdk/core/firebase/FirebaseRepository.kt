/*
 * Sends events and errors to Firebase Analytics and Crashlytics using the Context it was built
 * with. sendEventLog picks a converter from the event type code, turns the data into a Bundle, and
 * logs it under one shared event name. sendCustomEventLog copies the string and number fields of a
 * JSON object into a Bundle. The Crashlytics methods record an exception or a user ID. Each call
 * first writes a debug line through LogManager.
 */
package com.valdaria.wmsdk.core.firebase

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParser
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

/**
 * Firebase Repository 입니다.
 *
 * Firebase는 Android Context가 필수로 동작하기 때문에 프로젝트 초기에 context를 받아 init 해주시기 바랍니다.
 */
internal class FirebaseRepository(private val context: Context) {

    /**
     * Both instances are created on first use, so building the repository does not yet touch
     * Firebase.
     */
    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }
    private val crashlytics: FirebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }

    /**
     * 앱 인스턴스 ID를 반환합니다.
     *
     * @param completion 반환을 받을 콜백
     */
    fun getAppInstanceId(completion: (String) -> Unit) {
        // The listener runs later, when the task finishes. completion is called once, with an
        // empty string if the task fails or gives a null result.
        analytics.appInstanceId.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val result = task.result ?: ""
                LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1670812419) + result)
                completion(result)
            } else {
                LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-570380201) + task.exception)
                completion("")
            }
        }
    }

    /**
     * Firebase Event 를 전송합니다.
     *
     * @param eventType Event Type
     * @param data 전송할 Event Data
     */
    fun sendEventLog(eventType: Int, data: String) {
        val event = getEventInfo(eventType)
        val params = event.toParameters(data)
        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-300120432) + data + " params : " + params)
        // An unknown type falls back to base EventInfo, which returns an empty Bundle, so that
        // event is still logged with no parameters. Only a null result, such as level-up with bad
        // JSON, suppresses sending.
        if (params == null) return
        // Every typed event uses this one name, and the type only decides the parameters.
        analytics.logEvent(dc.`ȍɎˏ̏`(-1670813547), params)
    }

    /**
     * 사용자 정의 Event 를 전송합니다.
     *
     * @param event Event Name
     * @param parameters 전송할 Event Data
     */
    fun sendCustomEventLog(event: String, parameters: String?) {
        if (event.isEmpty()) {
            LogManager.getInstance().pushLog("error - event is empty string")
            return
        }
        try {
            // Null or empty parameters log the event with no Bundle instead of trying to parse
            // them.
            if (parameters.isNullOrEmpty()) {  // no set any parameters
                analytics.logEvent(event, null)
            } else {
                // asJsonObject throws for malformed JSON or a non-object such as an array. The
                // catch below handles it, so no event is logged.
                val json = JsonParser.parseString(parameters).asJsonObject
                val bundle = Bundle()
                val iterator = json.entrySet().iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val key = entry.key
                    val value = entry.value
                    // Booleans, nulls, arrays and nested objects are skipped with a debug line,
                    // and the other keys are still sent.
                    if (value.isJsonPrimitive() && value.asJsonPrimitive.isString) {
                        bundle.putString(key, value.asString)
                    } else if (value.isJsonPrimitive() && value.asJsonPrimitive.isNumber) {
                        val number = value.asJsonPrimitive.asNumber
                        // Whole values become Long and others Double: 3 or 3.0 gives putLong 3,
                        // and 2.5 gives putDouble 2.5.
                        if (number.toDouble() % 1 == 0.0) {
                            bundle.putLong(key, number.toLong())
                        } else {
                            bundle.putDouble(key, number.toDouble())
                        }
                    } else {
                        LogManager.getInstance().pushLog("sendCustomEventLog: error - Not supported type: key: $key value: $value")
                    }
                }
                analytics.logEvent(event, bundle)
            }
        } catch (e: Exception) {
            // Any exception thrown here, including one from logEvent, stops only this call after a
            // debug line.
            LogManager.getInstance().pushLog(dc.`_͎̒__`(2095313715) + e)
        }
    }

    /**
     * Firebase Crashlytics에 Exception 을 전송합니다.
     *
     * @param exception 전송할 Exception
     */
    fun sendExceptionLog(exception: Exception) {
        LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-300120192) + exception)
        crashlytics.recordException(exception)
    }

    /**
     * Firebase Crashlytics에 사용자 ID 를 지정합니다.
     *
     * @param userId 전송할 사용자 UserID
     */
    fun setCrashlyticsUserId(userId: String) {
        LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-177747407) + userId)
        crashlytics.setUserId(userId)
    }

    /**
     * Only LevelUp has its own converter, and every other code, None included, maps to base
     * EventInfo.
     */
    private fun getEventInfo(eventType: Int): EventInfo {
        return when (eventType) {
            WMSDKCore.EventType.LevelUp.code -> EventLevelUp()
            else -> EventInfo()
        }
    }
}
