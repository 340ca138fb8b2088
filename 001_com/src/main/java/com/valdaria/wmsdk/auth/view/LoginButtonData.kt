/*
 * Describes one login button: the platform it signs into, its icon resource, its label and its
 * colors, which default to black text on white.
 */
package com.valdaria.wmsdk.auth.view

import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import com.valdaria.wmsdk.auth.base.WMSDKAuth

data class LoginButtonData(
    val type: WMSDKAuth.PlatformType,
    @DrawableRes val icon: Int,
    val text: String,
    @ColorInt val backgroundColor: Int = Color.WHITE,
    @ColorInt val textColor: Int = Color.BLACK,
)
