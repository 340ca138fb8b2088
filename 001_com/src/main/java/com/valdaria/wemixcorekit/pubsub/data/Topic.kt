/*
 * Names a destination by its key and target SDK, with the SDK stored as an integer.
 */
package com.valdaria.wemixcorekit.pubsub.data

import com.google.gson.annotations.JsonAdapter

data class Topic(
    val key: String,
    @JsonAdapter(SdkTypeAdapter::class) val target: SdkType
)
