/*
 * Converts level-up data from a JSON string into a Bundle with one integer and one string entry
 * under fixed keys. It returns null if the JSON fails to parse or the string entry is missing or
 * empty, and the caller then sends no event.
 */
package com.valdaria.wmsdk.core.firebase

import android.os.Bundle

import com.lanririo.dc

import org.json.JSONException
import org.json.JSONObject

/**
 * 레벨업 이벤트에 대한 정보 입니다.
 */
internal class EventLevelUp : EventInfo() {

    override fun toParameters(data: String): Bundle? {
        val stringKey = dc.`Ɍ_ǌȓ`(-300121272)
        val intKey = dc.`_Ɣɓɏ`(-1256165750)
        try {
            val json = JSONObject(data)
            val intValue = json.optInt(intKey)
            val stringValue = json.optString(stringKey)
            if (stringValue.isEmpty()) return null
            val bundle = Bundle()
            bundle.putInt(intKey, intValue)
            bundle.putString(stringKey, stringValue)
            return bundle
        } catch (e: JSONException) {
            // JSON 파싱에 실패하면 null 을 반환합니다.
        }
        return null
    }
}
