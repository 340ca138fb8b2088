package com.valdaria.wmsdk.push.base

import androidx.annotation.Keep

@Keep
class WMSDKPush {
    companion object {
        const val LOG_SDK_TYPE = "PUSH"
    }

    @Keep
    enum class PushServiceType {
        None, FCM
    }

    enum class ErrorCodePush(val code: Int) {
        /** 초기화가 완료 되지 않았습니다. */
        NotPrepared(3000),
        Unknowned(3001),
        /** 사용자가 UserNotification 사용 권한을 설정하지 않았습니다. */
        NotAllowPermission(3002),
        /** PushToken 이 유효하지 않습니다. */
        InvalidPushToken(3003),
        /** 서버로 부터 반환된 응답 데이터 값 이상이 발생하였습니다. */
        InvalidResponseData(3005),
        /** 요청에 대한 통신이 실패하였습니다. */
        PushHttpStatusError(3006),
        /** 클라이언트 에러가 발생하였습니다. (4xx 에러) */
        PushHttpClientError(3400),
        /** 접근 제한 에러가 발생하였습니다. */
        PushAccessDeniedError(3403),
        /** 서버 에러가 발생하였습니다. (5xx 에러) */
        PushHttpServerError(3500),
        /** SDK 내부 에러가 발생하였습니다. */
        PushSdkError(3007),
        /** 서버와 연결할 수 없습니다. */
        PushTimeOutError(3008),
        /** JSON 파싱 에러가 발생하였습니다. */
        PushJSONParsingError(3009),
    }
}
