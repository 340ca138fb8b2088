/*
 * Maps SDK kinds to integer codes; fromInt throws NullPointerException for any code other than 0
 * or 1.
 */
package com.valdaria.wemixcorekit.pubsub.data

enum class SdkType(
    val value: Int
) {
    Native(0),
    Game(1);

    companion object {
        fun fromInt(value: Int) = SdkType.values().find { it.value == value }!!
    }
}
