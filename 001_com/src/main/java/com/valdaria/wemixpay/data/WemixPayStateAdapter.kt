package com.valdaria.wemixpay.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Writes WemixPayState as its int value (1 to 4) rather than its name, as the game reads it.
 */
class WemixPayStateAdapter : JsonSerializer<WemixPayState>, JsonDeserializer<WemixPayState> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WemixPayState? =
        WemixPayState.fromValue(json?.asInt)

    override fun serialize(src: WemixPayState?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(src!!.value)
}
