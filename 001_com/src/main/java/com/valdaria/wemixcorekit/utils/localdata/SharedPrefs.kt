/*
 * Wraps one private SharedPreferences file. Each write opens an editor and finishes with apply(),
 * which updates memory at once and persists in the background.
 */
package com.valdaria.wemixcorekit.utils.localdata

import android.content.Context
import android.content.SharedPreferences

open class SharedPrefs(context: Context, saveName: String) {

    protected var sharedPref: SharedPreferences? = context.getSharedPreferences(saveName, Context.MODE_PRIVATE)

    open fun write(key: String, value: String?) {
        val edit = sharedPref?.edit()
        edit?.putString(key, value)
        edit?.apply()
    }

    open fun write(key: String, value: Long) {
        val edit = sharedPref?.edit()
        edit?.putLong(key, value)
        edit?.apply()
    }

    open fun write(key: String, value: Int) {
        val edit = sharedPref?.edit()
        edit?.putInt(key, value)
        edit?.apply()
    }

    fun clear() {
        val edit = sharedPref?.edit()
        edit?.clear()
        edit?.apply()
    }

    /**
     * Missing Int and Long keys read as 0, which SecuredSharedPrefs replaces with null through its
     * overrides.
     */
    open fun readInt(key: String) =
        sharedPref?.getInt(key, 0)

    open fun readLong(key: String) =
        sharedPref?.getLong(key, 0)

    open fun readString(key: String) =
        sharedPref?.getString(key, null)
}
