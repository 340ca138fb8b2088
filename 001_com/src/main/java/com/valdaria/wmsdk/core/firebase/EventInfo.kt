package com.valdaria.wmsdk.core.firebase

import android.os.Bundle

import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

/**
 * Firebase 이벤트에 대한 정보 입니다.
 */
internal open class EventInfo {

    /**
     * 이벤트의 종류입니다.
     */
    var eventType: Int = WMSDKCore.EventType.None.code
    /**
     * 이벤트에 대한 데이터 입니다.
     */
    var eventData: String = ""

    /**
     * Event 데이터를 Bundle 형식으로 변환합니다.
     *
     * @param data Firebase Event Data
     * @return 변환된 데이터
     */
    open fun toParameters(data: String): Bundle? {
        // Unknown event types get an empty Bundle whatever the data holds, so they are still
        // logged, only without parameters.
        return Bundle()
    }

    override fun toString(): String {
        return dc.`ʍȍ͏͔`(-177749815) + eventType + dc.`_Ɣɓɏ`(-1256165462) + eventData + dc.`Ɍ_ǌȓ`(-301198264)
    }
}
