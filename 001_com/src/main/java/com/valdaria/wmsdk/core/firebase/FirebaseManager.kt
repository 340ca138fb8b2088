package com.valdaria.wmsdk.core.firebase

import android.content.Context

/**
 * Firebase를 관리하는 클래스 입니다.
 */
internal class FirebaseManager {

    companion object {
        @JvmStatic
        internal val instance: FirebaseManager by lazy {
            FirebaseManager()
        }

        @JvmStatic
        fun getInstance(): FirebaseManager = instance
    }

    /**
     * Stays null until init runs. Every method below silently does nothing before then.
     */
    private var repository: FirebaseRepository? = null

    /**
     * Firebase Manager 를 초기화 합니다.
     * @param context 지원할 Context
     */
    fun init(context: Context) {
        // Calling init again replaces the repository, so later calls use the new context.
        repository = FirebaseRepository(context)
    }

    /**
     * 앱 인스턴스 ID를 반환합니다.
     *
     * @param completion 반환을 받을 콜백
     */
    fun getAppInstanceId(completion: (String) -> Unit) {
        repository?.let {
            // A new FirebaseUsecase is made on each call because it holds nothing but the
            // repository.
            FirebaseUsecase(it).getAppInstanceId(completion)
        }
    }

    /**
     * Firebase Event 를 전송합니다.
     *
     * @param eventType Event Type
     * @param data 전송할 Event Data
     */
    fun sendEventLog(eventType: Int, data: String) {
        repository?.let {
            FirebaseUsecase(it).sendEventLog(eventType, data)
        }
    }

    /**
     * 사용자 정의 Event 를 전송합니다.
     *
     * @param event Event Name
     * @param parameters 전송할 Event Data
     */
    fun sendCustomEventLog(event: String, parameters: String) {
        repository?.let {
            FirebaseUsecase(it).sendCustomEventLog(event, parameters)
        }
    }

    /**
     * Firebase Crashlytics에 Exception 을 전송합니다.
     *
     * @param exception 전송할 Exception
     */
    fun sendExceptionLog(exception: Exception) {
        repository?.let {
            FirebaseUsecase(it).sendExceptionLog(exception)
        }
    }

    /**
     * Firebase Crashlytics에 사용자 ID 를 지정합니다.
     *
     * @param userId 전송할 사용자 UserID
     */
    fun setCrashlyticsUserId(userId: String) {
        repository?.let {
            FirebaseUsecase(it).setCrashlyticsUserId(userId)
        }
    }
}
