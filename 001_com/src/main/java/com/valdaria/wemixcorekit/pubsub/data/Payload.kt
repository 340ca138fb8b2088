/*
 * Holds data as Gson JSON text, encoding once at construction and decoding on each call.
 */
package com.valdaria.wemixcorekit.pubsub.data

import com.google.gson.Gson

data class Payload(
    val json: String
) {
    constructor(data: Any, gson: Gson = Gson()) : this (
        gson.toJson(data)
    )
    inline fun <reified T> data(gson: Gson = Gson()): T = gson.fromJson(json, T::class.java)
}
