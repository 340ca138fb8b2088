/*
 * Runs purchases through the WemixPay library for one activity, and unlinks a WemixPay account by
 * clearing its token. A purchase first initializes WemixPay with an environment, a language and a
 * theme. These come from the caller's strings and the activity's night mode. It then opens the
 * payment screen for the account and product. The result callback maps each WemixPay state to one
 * completion call with a result code and a string, then closes the screen. The private helpers
 * only turn inputs into WemixPay enums and hold no state.
 */
package com.valdaria.wmsdk.billing.entity

import android.app.Activity
import android.content.res.Configuration

import com.google.gson.JsonObject
import com.valdaria.wemixpay.WemixPay
import com.valdaria.wemixpay.WemixPayConfig
import com.valdaria.wemixpay.WemixPayEnv
import com.valdaria.wemixpay.WemixPayLanguage
import com.valdaria.wemixpay.WemixPayTheme
import com.valdaria.wemixpay.data.WemixPayBillingRequest
import com.valdaria.wemixpay.data.WemixPayState
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

import java.util.Locale

class BillingStoreWemixPay(
    private val activity: Activity
) {
    /**
     * Succeeds unconditionally: the completion gets the success code right after the token is
     * cleared.
     */
    fun disconnectWemixPayAccount(completion: (Int) -> Unit) {
        WemixPay.clearToken(activity)
        completion.invoke(WMSDKCore.ResultCode.Success.code)
    }

    fun purchaseWemixPayItem(
        accountId: String,
        productId: String,
        language: String,
        env: String,
        completion: (Int, String) -> Unit,
    ) {
        // Initialization runs on every purchase, so the configuration is rebuilt from the current
        // arguments and UI mode each time.
        WemixPay.initialize(
            activity,
            WemixPayConfig(
                getWemixPayEnvironment(env),
                getWemixPayLanguage(language),
                getWemixPayTheme()
            ),
        )

        // The raw language and env strings go into the billing request unchanged, while the config
        // above gets their mapped enum forms.
        WemixPay.openWemixPay(activity, accountId, WemixPayBillingRequest(productId, language, env)) { result ->
            when (result.status) {
                // Success passes the success code with a fixed string, not the JSON body the other
                // states build.
                WemixPayState.Success -> {
                    completion.invoke(WMSDKCore.ResultCode.Success.code, dc.`ȍɎˏ̏`(-1669909155))
                    WemixPay.closeWemixPay(activity)
                }
                WemixPayState.Error -> {
                    val errorCode = result.errorCode
                    // Error code 1001 is reported as PurchaseItemCancelled; any other error code
                    // becomes the completion code itself, so callers receive WemixPay's own
                    // number.
                    if (errorCode == 1001) {
                        completion.invoke(
                            WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled.code, JsonObject().apply {
                                addProperty(dc.`ʍȍ͏͔`(-176704895), result.errorCode)
                                addProperty(dc.`ʒˍɒȎ`(-569034937), "${dc.`_Ɣɓɏ`(-1254124134)}${result.errorCode})")
                            }.toString()
                        )
                    } else {
                        completion.invoke(result.errorCode, JsonObject().apply {
                            addProperty(dc.`ʍȍ͏͔`(-176704895), result.errorCode)
                            addProperty(dc.`ʒˍɒȎ`(-569034937), "${dc.`ˑȑ̑Ǝ`(1842062078)}${result.errorCode})")
                        }.toString())
                    }
                    WemixPay.closeWemixPay(activity)
                }
                // Exit and Close both report PurchaseItemCancelled with the same JSON shape as the
                // 1001 case. In every branch, completion runs before closeWemixPay, so the screen
                // closes after the caller's callback returns.
                WemixPayState.Exit -> {
                    completion.invoke(
                        WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled.code, JsonObject().apply {
                            addProperty(dc.`ʍȍ͏͔`(-176704895), result.errorCode)
                            addProperty(dc.`ʒˍɒȎ`(-569034937), "${dc.`_Ɣɓɏ`(-1254124134)}${result.errorCode})")
                        }.toString()
                    )
                    WemixPay.closeWemixPay(activity)
                }
                WemixPayState.Close -> {
                    completion.invoke(
                        WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled.code, JsonObject().apply {
                            addProperty(dc.`ʍȍ͏͔`(-176704895), result.errorCode)
                            addProperty(dc.`ʒˍɒȎ`(-569034937), "${dc.`_Ɣɓɏ`(-1254124134)}${result.errorCode})")
                        }.toString()
                    )
                    WemixPay.closeWemixPay(activity)
                }
            }
        }
    }

    /**
     * The test ignores case and checks for a substring, so any env string containing the marker
     * selects STAGE and everything else selects PROD.
     */
    private fun getWemixPayEnvironment(environment: String): WemixPayEnv {
        return if(environment.lowercase(Locale.US).contains(dc.`ʒˍɒȎ`(-568376753)))
            WemixPayEnv.STAGE
        else
            WemixPayEnv.PROD
    }

    /**
     * The enum name is tried first, so en or Ko match EN or KO by their upper-case form; only when
     * valueOf throws does the fallback table run.
     */
    private fun getWemixPayLanguage(language: String): WemixPayLanguage {
        return try {
            WemixPayLanguage.valueOf(language.uppercase(Locale.US))
        } catch (e: Exception) {
            when (language.lowercase(Locale.US)) {
                dc.`Ɏɒƌɍ`(1588747756) ->
                    WemixPayLanguage.EN
                dc.`ʒˍɒȎ`(-568376825) -> WemixPayLanguage.KO
                dc.`ʒˍɒȎ`(-568376345) -> WemixPayLanguage.PT

                else ->
                    if (language.lowercase(Locale.US).startsWith(dc.`ʍȍ͏͔`(-176671271))) {
                        // Listed codes map to ZH_HANT, any other code with the prefix to ZH_HANS
                        when (language.lowercase(Locale.US)) {
                            dc.`ȍɎˏ̏`(-1669949331), dc.`Ɍ_ǌȓ`(-301762576),
                            dc.`Ɏɒƌɍ`(1588747404), dc.`ʍȍ͏͔`(-176671471),
                            dc.`_͎̒__`(2096893651) ->
                                WemixPayLanguage.ZH_HANT
                            else -> WemixPayLanguage.ZH_HANS
                        }
                    } else {
                        // Any other language without the prefix defaults to English.
                        WemixPayLanguage.EN
                    }
            }
        }
    }

    /**
     * Only the night bits of uiMode are compared; missing resources give null and land in else, so
     * only UI_MODE_NIGHT_YES yields DARK.
     */
    private fun getWemixPayTheme(): WemixPayTheme {
        val configuration = activity.resources?.configuration
        return when (configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> WemixPayTheme.DARK
            Configuration.UI_MODE_NIGHT_NO -> WemixPayTheme.LIGHT
            Configuration.UI_MODE_NIGHT_UNDEFINED -> WemixPayTheme.LIGHT
            else -> WemixPayTheme.LIGHT
        }
    }
}
