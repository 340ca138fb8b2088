/*
 * Serves as the shared base for billing platform classes: subclasses override the empty open
 * operations and call requestApi to reach the billing server. Each request joins the host read
 * from shared preferences with a path and attaches headers from getHeaders. One requestApi
 * overload hands back only a body string. The other hands back a result code, the HTTP status and
 * the body. Both report through the completion lambda, not a return value.
 */
package com.valdaria.wmsdk.billing.entity

import android.content.Context

import com.valdaria.wmsdk.billing.manager.BillingManager
import com.valdaria.wmsdk.billing.manager.TokenManager
import com.valdaria.wmsdk.core.base.CompletionResult
import com.valdaria.wmsdk.core.base.CoreError
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.core.network.NetworkManager
import com.valdaria.wmsdk.core.network.RequestInfo
import com.lanririo.dc

import org.json.JSONException
import com.valdaria.wmsdk.billing.manager.version
import com.valdaria.wmsdk.billing.manager.accessToken

open class BillingPlatformBase {
    /**
     * Gives the caller text only: a success with a null body becomes an empty string and an error
     * becomes the SDK error message, so the callback cannot learn a result code or HTTP status.
     */
    protected fun requestApi(
        path: String,
        method: NetworkManager.HttpMethod,
        body: String,

        token: String,
        completion: (String) -> Unit
    ) {
        val requestInfo = RequestInfo(
            method,
            "${getHostUrl()}$path",
            body,
            getHeaders(token)
        )

        // Nothing is sent until build() and request() run, and the outcome arrives only through
        // the callback object.
        NetworkManager.Builder(
            requestInfo,
            object : CompletionResult<String> {
                override fun onSuccess(response: String?) {
                    if (response == null) {
                        LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842041638))
                        completion.invoke("")
                    } else {
                        // The completion runs before the response is logged, so the log entry
                        // follows whatever the caller does inside it.
                        completion.invoke(response)
                        LogManager.instance.pushLog("${dc.`ʒˍɒȎ`(-568359161)}$response")
                    }
                }

                override fun onError(coreError: CoreError) {
                    LogManager.instance.pushLog("${dc.`_Ɣɓɏ`(-1254140670)}${coreError.sdkErrorCode}${dc.`Ɏɒƌɍ`(1589167052)}${coreError.sdkErrorMessage}")
                    completion.invoke(coreError.sdkErrorMessage)
                }
            }).build().request()
    }

    /**
     * Passes WMSDKCore's success code or the error's own code, plus the HTTP status and raw body,
     * so callers can branch on both numbers.
     */
    protected fun requestApi(
        path: String,
        method: NetworkManager.HttpMethod,
        body: String,

        token: String,
        completion: (Int, Int, String) -> Unit
    ) {
        val requestInfo = RequestInfo(
            method,
            "${getHostUrl()}$path",
            body,
            getHeaders(token)
        )

        LogManager.instance.pushLog("${dc.`ʒˍɒȎ`(-568345265)}$requestInfo")
        if (method == NetworkManager.HttpMethod.POST)
            LogManager.instance.pushLog("[request] requestInfo.body : ${requestInfo.body}")


        NetworkManager()
            .request(requestInfo) { result ->
                when (result) {
                    is NetworkManager.NetworkRequestResult.Success -> {
                        completion.invoke(
                            WMSDKCore.ResultCode.Success.code,
                            result.httpStatus,
                            result.body
                        )
                    }

                    is NetworkManager.NetworkRequestResult.Error -> {

                        // On failure the error's code replaces the success code, but the status
                        // and body still come through, so a server error body stays readable.
                        completion.invoke(
                            result.errorCode.code,
                            result.httpStatus,
                            result.body
                        )
                    }
                }
            }
    }

    /**
     * Credentials join the SDK client id and TokenManager's access token with a colon, so client
     * id abc and token xyz give abc:xyz, which one header sends after a fixed prefix.
     */
    protected fun getHeaders(
        token: String,

    ): Map<String, String> {
        val clientId = CoreManager.instance.sdkInfo.clientId
        // Device info may be null, in which case the uuid and model headers fall back to empty
        // strings.
        val deviceParameters = CoreManager.instance.deviceInfo?.toParameters()
        val credentials = "$clientId:${TokenManager.instance.accessToken}"

        // Two entries carry the same device uuid, and if any keys coincided, mapOf would keep the
        // later value.
        return mapOf(
            dc.`Ɏɒƌɍ`(1588657436) to deviceParameters.toString(),
            dc.`Ɏɒƌɍ`(1588657796) to dc.`_Ɣɓɏ`(-1254279054) + credentials,
            dc.`ʍȍ͏͔`(-177031279) to dc.`Ɏɒƌɍ`(1589333700),
            "Accept-Charset" to dc.`Ɏɒƌɍ`(1588657572),
            dc.`ȍɎˏ̏`(-1670104579) to CoreManager.instance.deviceInfo?.uuid.orEmpty(),
            dc.`Ɏɒƌɍ`(1588851076) to dc.`ȍɎˏ̏`(-1669971563),
            dc.`ȍɎˏ̏`(-1670104971) to BillingManager.instance.version,
            dc.`ȍɎˏ̏`(-1670104891) to CoreManager.instance.deviceInfo?.uuid.orEmpty(),
            dc.`Ɍ_ǌȓ`(-301802696) to dc.`ʍȍ͏͔`(-176940807),
            "weplat-device-model" to (CoreManager.instance.deviceInfo?.deviceModel ?: "")
        )
    }

    /**
     * Like every open operation below, the base body is empty and never calls completion, so a
     * platform subclass must override each one it supports for its caller to get a result.
     */
    open fun getTransactionId(
        token: String,
        productId: String,
        country: String,

        language: String,
        developerPayload: String,
        gameInfo: GameInfo,
        refundInfo: RefundInfo,
        completion: (Int, String?) -> Unit,
    ) {

    }

    open fun getPurchasedInfo(
        token: String, paymentKey: String, completion: (String) -> Unit,
    ) {

    }

    open fun notifyConsumeSuccessToServer(
        token: String,
        paymentKey: String,
        completion: (Int, String?) -> Unit
    ) {
    }

    @Throws(JSONException::class)
    open fun setItem(
        token: String,

        productId: String,
        paymentKey: String,
        completion: (Int) -> Unit,
    ) {

    }

    open fun verifyReceipt(
        token: String,

        completion: (Int, String?) -> Unit,
    ) {

    }

    open fun verifyReceiptForRestore(
        token: String,
        billingInfo: BillingInfo,

        completion: (Int, String?) -> Unit,
    ) {

    }

    open fun consumeFromServer(
        token: String,
        paymentKey: String,
        completion: (Int, String?) -> Unit,
    ) {

    }

    /**
     * The host comes from private shared preferences under core's payment key and is empty if never stored.
     * No separator is added, so host and path must join directly into one URL.
     */
    protected fun getHostUrl(): String {
        // Preferences are read through BillingManager's activity on every call, so a host stored
        // later applies to the next request.
        val sharedPreferences = BillingManager.instance.activity.getSharedPreferences(dc.`_Ɣɓɏ`(-1254205374), Context.MODE_PRIVATE)
        return sharedPreferences.getString(dc._Ɣɓɏ(-1254854646), "").orEmpty()
    }

    open fun getReceiptForConsume(token: String, paymentKey: String, completion: (Int, String?) -> Unit,
    ) {

    }

}
