/*
 * Converts a raw config's integer codes into a WemixPayConfig, and each enum's fromValue supplies
 * a default for any unknown code.
 */
package com.valdaria.wemixpay

import com.valdaria.wemixpay.data.WemixPayConfigRaw

object ConfigMapper {

    @JvmStatic
    fun toConfig(rawConfig: WemixPayConfigRaw): WemixPayConfig {
        return WemixPayConfig(
            env = WemixPayEnv.fromValue(rawConfig.wemixPayEnv),
            language = WemixPayLanguage.fromValue(rawConfig.language),
            theme = WemixPayTheme.fromValue(rawConfig.theme)
        )
    }
}
