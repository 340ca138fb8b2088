/*
 * Loads a certification page in the view's WebView and turns the page's JSON result into the next
 * flow event. During construction, init appends the SDK client id and one more query pair to url
 * and loads the result. Later, onResultForCertificationResist parses the reply: code 1 sends a
 * device-name input event carrying cert_id, and any other code sends a common error dialog.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.register

import android.net.Uri

import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.toExceptionAuthError
import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent
import com.valdaria.wmsdk.auth.view.device.flow.InitialDeviceRegisterEvent
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

import org.json.JSONObject

internal class TelecomPassPresenter(
    private val view: TelecomPassView,
    private val url: String,
    private val onNextEvent: (Any) -> Unit
) {

    private fun onNextErrorEvent(code: Int, message: String) {
        // A nonzero code is shown as it is. Code 0 is reported under the SDK's generic auth error
        // code, with the original code and message folded into the text.
        if (code != 0) {
            onNextEvent.invoke(ErrorEvent.ShowCommonErrorDialog(code, message))
        } else {
            onNextEvent.invoke(
                ErrorEvent.ShowCommonErrorDialog(
                    WMSDKAuth.ErrorCodeAuth.AuthSdkError.code,
                    dc.`ʍȍ͏͔`(-176272127) + "$code message: $message"
                )
            )
        }
    }

    /**
     * Keeps any query already in baseUrl and appends each map entry in iteration order, encoded by
     * Uri.Builder.
     */
    fun appendQueryParameters(baseUrl: String, params: Map<String, String>): String {
        val uriBuilder = Uri.parse(baseUrl).buildUpon()
        for ((key, value) in params) {
            uriBuilder.appendQueryParameter(key, value)
        }
        return uriBuilder.build().toString()
    }

    fun onCancelClicked() {
        onNextEvent.invoke(InitialDeviceRegisterEvent.Complete)
    }

    fun onResultForCertificationResist(result: String) {
        try {
            val json = JSONObject(result)
            // A missing code becomes -1, which takes the error branch and is shown with that code.
            val code = json.optInt("code", -1)
            LogManager.instance.pushLog("[request] 기기 등록 Pass 인증 code : " + code)
            if (code == 1) {
                val certId = json.optLong("cert_id", 0L)
                onNextEvent.invoke(InitialDeviceRegisterEvent.ShowDeviceNameInput(certId))
            } else {
                val message = json.optString(dc.`ʍȍ͏͔`(-176798855))
                LogManager.instance.pushLog("[request] 기기 등록 Pass 인증 message : " + message)

                val errorMsg = json.optString(dc.`ʍȍ͏͔`(-176798855), "Unknown Error")
                onNextErrorEvent(code, errorMsg)
            }
        } catch (e: Exception) {
            // Unparseable JSON lands here. The exception is mapped to an auth error, and a null
            // message is replaced by that error in braces.
            val errorCode = e.toExceptionAuthError()
            LogManager.instance.pushLog("[request] 기기 등록 Pass 인증 errorCode : " + errorCode)
            onNextErrorEvent(errorCode.code, e.message ?: "{$errorCode}")
        }
    }


    init {
        val certUrl = appendQueryParameters(
            url,
            mapOf(
                dc.Ɏɒƌɍ(1588801612) to CoreManager.instance.sdkInfo.clientId,
                dc.Ɏɒƌɍ(1588801788) to dc.`ʍȍ͏͔`(-176940807)
            )
        )
        LogManager.instance.pushLog(dc.Ɏɒƌɍ(1588803364) + certUrl)

        view.binding.deviceTelecomPassWebview.loadUrl(certUrl)
    }
}
