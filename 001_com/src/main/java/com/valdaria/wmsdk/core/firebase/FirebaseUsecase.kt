package com.valdaria.wmsdk.core.firebase

/**
 * Firebase와 관련된 비지니스 로직을 처리하는 클래스 입니다.
 */
internal class FirebaseUsecase(
    val repository: FirebaseRepository
) {

    /**
     * 앱 인스턴스 ID를 반환합니다.
     *
     * @param completion 반환을 받을 콜백
     */
    fun getAppInstanceId(completion: (String) -> Unit) {
        // Each method forwards unchanged to the repository. Callers get the same asynchronous
        // callback, and an empty string on failure.
        repository.getAppInstanceId(completion)
    }

    /**
     * Firebase Event 를 전송합니다.
     *
     * @param eventType Event Type
     * @param data 전송할 Event Data
     */
    fun sendEventLog(eventType: Int, data: String) {
        repository.sendEventLog(eventType, data)
    }

    /**
     * 사용자 정의 Event 를 전송합니다.
     *
     * @param event Event Name
     * @param parameters 전송할 Event Data
     */
    fun sendCustomEventLog(event: String, parameters: String) {
        // Parameters are never null here. An empty string reaches the repository as an event with
        // no parameters.
        repository.sendCustomEventLog(event, parameters)
    }

    /**
     * Firebase Crashlytics에 Exception 을 전송합니다.
     *
     * @param exception 전송할 Exception
     */
    fun sendExceptionLog(exception: Exception) {
        repository.sendExceptionLog(exception)
    }

    /**
     * Firebase Crashlytics에 사용자 ID 를 지정합니다.
     *
     * @param userId 전송할 사용자 UserID
     */
    fun setCrashlyticsUserId(userId: String) {
        repository.setCrashlyticsUserId(userId)
    }
}
