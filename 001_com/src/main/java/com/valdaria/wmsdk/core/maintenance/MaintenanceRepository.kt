/*
 * Fetches the current maintenance window from a server and passes it to a callback as a
 * MaintenanceInfo. checkStatus forwards to fetchStatus. fetchStatus builds a GET URL from a stored
 * base URL, two stored ids and the SDK language, then sends it with fixed headers through
 * NetworkManager. The first maintenance_list entry of a successful response fills the info object.
 * Each shown path ends by calling completion, so a missing URL, empty body, other status, parse
 * error or network error all yield the default, invalid info.
 */
package com.valdaria.wmsdk.core.maintenance

import android.content.Context

import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc

import org.json.JSONObject

class MaintenanceRepository {

    private fun fetchStatus(completion: (MaintenanceInfo) -> Unit) {
        // A missing context, preferences file or key all become an empty string.
        val maintenanceUrl =
            CoreManager.instance.context?.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
                ?.getString(dc.`ʒˍɒȎ`(-569071193), "") ?: ""
        // Starts with default fields, so isValid() stays false unless the response fills both URLs
        // and both times.
        var maintenanceInfo = MaintenanceInfo()
        // With no base URL no request is sent, and completion runs right away.
        if (maintenanceUrl.isEmpty()) {
            completion(maintenanceInfo)
            return
        }

        // If deviceInfo is null, the safe call gives null and toString() turns the first header
        // value into the text null.
        val headers = mapOf(
            dc.`ɒɏ̎ʌ`(1515281907) to CoreManager.instance.deviceInfo?.toParameters().toString(),
            dc.`_̍_̓_`(-740988815) to dc.`_̍_̓_`(-740988743) + CoreManager.instance.sdkInfo.clientId + ":" + dc.`ɒɏ̎ʌ`(1515673019),
            dc.`ɒˎ͎͒`(1265373766) to dc.`ǌʑɔǎ`(-112839022),
            dc.`ǒɎɍɔ`(-2033036772) to dc.`ɒˎ͎͒`(1265037470)
        )

        val sharedPreferences =
            CoreManager.instance.context?.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        // Without a context these are null, and the concatenation below writes them into the URL
        // as null.
        val membershipNo = sharedPreferences?.getString(dc.`ɔɍǏʏ`(913472464), "")
        val playerNo = sharedPreferences?.getString(dc.`ˏ͔͑Ɏ`(107025503), "")
        val languageCode = CoreManager.instance.language
        // Order: base URL, fixed fragment, membership number, player number, language code.
        val statusUrl =
            maintenanceUrl + dc.`ɒɏ̎ʌ`(1515080803) + dc.`ǌʑɔǎ`(-112616694) + membershipNo + dc.`ǌʑɔǎ`(-112616710) + playerNo + dc.`ʒ_͏ƌ`(-803287875) + languageCode

        val param = RequestInfo(NetworkManager.HttpMethod.GET, statusUrl, "", headers, 2)
        LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033047548) + statusUrl)
        LogManager.instance.pushLog(dc.`ʒ_͏ƌ`(-803288115) + headers)
        NetworkManager().request(param) {
            LogManager.instance.pushLog(dc.`ǒɎɍɔ`(-2033046964) + it)
            when (it) {
                is NetworkManager.NetworkRequestResult.Success -> {
                    try {
                        if (it.body.isEmpty()) {
                            completion(maintenanceInfo)
                            return@request
                        }
                        val responseJson = JSONObject(it.body)
                        // A missing status becomes -1 before it is compared with the success code.
                        val statusCode = responseJson.optInt("status", -1)

                        if (statusCode == WMSDKCore.ServerStatusCode.StatusSuccess.code) {
                            val body = responseJson.optJSONObject(dc.`ǌʑɔǎ`(-113212102))
                            // A missing data object gives an empty string and is skipped; an empty
                            // object prints as {} and passes, leaving the fields empty and zero.
                            if ((body?.toString() ?: "").isNotEmpty()) {
                                val maintenanceList = body?.optJSONArray("maintenance_list")
                                // Only the first list entry is read; later entries are ignored.
                                val maintenanceData = maintenanceList?.optJSONObject(0)
                                val developerPayload = maintenanceData?.optJSONObject("developer_payload")

                                val maintenanceUrl = developerPayload?.optString("maintenance_url", "")
                                val noticeUrl = developerPayload?.optString("maintenance_notice_url", "")
                                val patchUrl = developerPayload?.optString("maintenance_patchnote_url", "")
                                // When the theme key is absent, the default equals the value
                                // tested below and gives Dark; with no developer_payload at all,
                                // theme is empty and gives Light.
                                val theme = developerPayload?.optString("theme", dc.`ˏ͔͑Ɏ`(106974615)) ?: ""
                                val startTime = maintenanceData?.optLong("maintenance_start_date", 0)
                                val endTime = maintenanceData?.optLong("maintenance_end_date", 0)

                                maintenanceInfo.maintenanceUrl = maintenanceUrl ?: ""
                                maintenanceInfo.noticeUrl = noticeUrl ?: ""
                                maintenanceInfo.patchUrl = patchUrl ?: ""
                                // Dates come from the entry itself, not from developer_payload;
                                // absent dates become 0, which keeps isValid() false.
                                maintenanceInfo.startTime = startTime ?: 0
                                maintenanceInfo.endTime = endTime ?: 0
                                if (theme.lowercase().contains(dc.`ˏ͔͑Ɏ`(106974615))) {
                                    maintenanceInfo.theme = MaintenanceTheme.Dark
                                } else {
                                    maintenanceInfo.theme = MaintenanceTheme.Light
                                }

                                LogManager.instance.pushLog("[fetchStatus] maintenanceList : $maintenanceData")
                                LogManager.instance.pushLog("[fetchStatus] developerPayload : $developerPayload")

                                LogManager.instance.pushLog("[fetchStatus] maintenanceUrl : $maintenanceUrl")
                                LogManager.instance.pushLog("[fetchStatus] noticeUrl : $noticeUrl")
                                LogManager.instance.pushLog("[fetchStatus] patchUrl : $patchUrl")
                                LogManager.instance.pushLog("[fetchStatus] theme : $theme")
                                LogManager.instance.pushLog("[fetchStatus] startTime : $startTime")
                                LogManager.instance.pushLog("[fetchStatus] endTime : $endTime")
                            }
                        }
                        // Any other status also reaches here, and the info is returned with its
                        // default fields.
                        completion(maintenanceInfo)
                    } catch (e: Exception) {
                        // A malformed body makes JSONObject throw; the info is returned as it
                        // stood at that point.
                        completion(maintenanceInfo)
                    }
                }

                is NetworkManager.NetworkRequestResult.Error -> {
                    // Network errors return the same default info as "no maintenance", so the
                    // result alone does not show that a failure occurred.
                    completion(maintenanceInfo)
                }
            }
        }
    }

    /**
     * Completion runs before this returns only when no base URL is stored; otherwise it runs from
     * the network callback.
     */
    fun checkStatus(completion: (MaintenanceInfo) -> Unit) {
        this.fetchStatus { completion(it) }
    }
}
