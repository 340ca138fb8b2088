/*
 * Loads and saves LocalData objects by reflection. readLocalData copies stored values into the
 * object's fields, and updateLocalData writes them back, each choosing SecuredSharedPrefs or
 * SharedPrefs by isSecure. deleteLocalData clears the file through plain SharedPrefs, which
 * empties it in either mode.
 */
package com.valdaria.wemixcorekit.utils.localdata

import android.content.Context

/**
 * A record kept in its own preferences file (saveName), encrypted when isSecure is set; each Int,
 * Long and String field is one key.
 */
interface LocalData {
    val saveName: String
    val isSecure: Boolean
}

inline fun <reified T : LocalData> deleteLocalData(data: T, context: Context) =
    SharedPrefs(context.applicationContext, data.saveName).clear()

inline fun <reified T : LocalData> readLocalData(
    data: T,
    context: Context
) {
    val prefs = when (data.isSecure) {
        true -> SecuredSharedPrefs(context, data.saveName)
        else -> SharedPrefs(context, data.saveName)
    }
    // declaredFields covers only the class's own fields, not inherited ones, and fields of any
    // other type are skipped.
    data.javaClass.declaredFields.forEach {
        it.isAccessible = true
        val name = it.name
        when (it.type) {
            Int::class.java -> {
                // A value is applied only when the read is non-null. Plain prefs return 0 for a
                // missing Int or Long and overwrite the field, while secure prefs return null and
                // leave it unchanged.
                prefs.readInt(name)?.let { value ->
                    it.setInt(data, value)
                }
            }
            Long::class.java -> {
                prefs.readLong(name)?.let { value ->
                    it.setLong(data, value)
                }
            }
            String::class.java -> {
                prefs.readString(name)?.let { value ->
                    it.set(data, value)
                }
            }
        }
        it.isAccessible = false
    }
}

inline fun <reified T : LocalData> updateLocalData(data: T, context: Context) {
    val prefs = when (data.isSecure) {
        true -> SecuredSharedPrefs(context, data.saveName)
        else -> SharedPrefs(context, data.saveName)
    }
    data.javaClass.declaredFields.forEach {
        it.isAccessible = true
        val name = it.name
        when (it.type) {
            Int::class.java -> prefs.write(name, it.getInt(data))
            Long::class.java -> prefs.write(name, it.getLong(data))
            // With secure prefs a null String is not written. With plain prefs putString(null)
            // removes the key.
            String::class.java -> prefs.write(name, it.get(data) as? String)
        }
        it.isAccessible = false
    }
}
