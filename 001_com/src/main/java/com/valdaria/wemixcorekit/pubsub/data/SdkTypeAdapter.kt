/*
 * Makes Gson write SdkType as its bare integer code rather than the enum name, and read it back
 * the same way.
 */
package com.valdaria.wemixcorekit.pubsub.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class SdkTypeAdapter : JsonSerializer<SdkType>, JsonDeserializer<SdkType> {

    /**
     * A non-numeric element throws in asInt, and an unknown number throws in fromInt.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SdkType = SdkType.fromInt(json!!.asInt)

    override fun serialize(src: SdkType?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement = JsonPrimitive(src!!.value)

}
