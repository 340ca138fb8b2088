package com.valdaria.wmsdk.auth.data.model.device

/**
 * 추가 등록 가능한 기기 정보.
 * @property midName 사용자 지정 기기 이름
 * @property mid 기기 고유 식별자 값(MID)
 * @property regDate 기기 등록 일시
 */
internal data class RemainDeviceInfo(
    val midName: String = "",
    val mid: String = "",
    val regDate: Long = -1L,
)
