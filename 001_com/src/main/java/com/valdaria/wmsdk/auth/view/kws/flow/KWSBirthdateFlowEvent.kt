package com.valdaria.wmsdk.auth.view.kws.flow

/**
 * KWS Birthdate Flow 전용 Event.
 * 
 * KWSFlowEvent를 확장하여 생년월일 수집 Flow에서 사용되는 이벤트들을 정의합니다.
 * Flow 진입, 데이터 선택(DatePicker), 완료, 취소, 에러 등을 포함합니다.
 */
sealed interface KWSBirthdateFlowEvent : KWSFlowEvent {
    /**
     * KWS 생년월일 입력 화면 진입 (Flow 시작)
     * @param selectDate 표시할 날짜 문자열
     * @param isSelectedDate 선택된 날짜가 있는지 여부
     */
    data class ShowEnterBirthdate(
        val selectDate: String,
        val isSelectedDate: Boolean,
    ) : KWSBirthdateFlowEvent

    /**
     * 날짜 선택 화면 진입 (DatePicker)
     * @param selectedDate 표시할 날짜 문자열
     */
    data class ShowDatePicker(
        val selectedDate: String,
    ) : KWSBirthdateFlowEvent

    /**
     * 생년월일 입력 완료
     */
    object Complete : KWSBirthdateFlowEvent

    /**
     * 생년월일 입력 취소
     */
    object Cancel : KWSBirthdateFlowEvent

    /**
     * 공통 에러 (Flow 레벨에서 발생하는 에러)
     * @param errorCode 에러 코드
     * @param message 에러 메시지
     */
    data class CommonError(
        val errorCode: Int,
        val message: String,
    ) : KWSBirthdateFlowEvent
}
