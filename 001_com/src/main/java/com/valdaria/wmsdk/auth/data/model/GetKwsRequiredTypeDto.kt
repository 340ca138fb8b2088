/*
 * Three in-game access states used as the status of a successful KWS lookup.
 */
package com.valdaria.wmsdk.auth.data.model

enum class GetKwsRequiredTypeDto(label: String) {
    INGAME_AVAILABLE("인게임 이용 가능"),
    INGAME_UNAVAILABLE("인게임 이용 불가능"),
    KWS_REQUIRED("부모 동의 필요");

    companion object {
        /**
         * Matches the exact, case-sensitive constant name and returns null for unknown text
         * instead of throwing as valueOf does.
         */
        fun safeValueOf(value: String): GetKwsRequiredTypeDto? {
            return entries.find { it.name == value }
        }
    }
} //GetKwsRequiredTypeDto
