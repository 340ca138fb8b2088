/*
 * Stores every value as an encrypted String in the parent's preferences file. Each write turns the
 * value into text, encrypts it with encryptByAES256 and passes it to SharedPrefs.write(String).
 * Each read fetches that String and decrypts it.
 */
package com.valdaria.wemixcorekit.utils.localdata

import android.content.Context

class SecuredSharedPrefs(
    context: Context,
    saveName: String
) : SharedPrefs(context, saveName) {

    /**
     * When packageName is null, encrypt and decrypt return null, so writes store nothing and reads
     * return null.
     */
    val packageName = context.packageName

    override fun write(key: String, value: String?) {
        try {
            encrypt(value)?.let {
                super.write(key, it)
            }
        } catch (e: Exception) {
            // failures are ignored; nothing is written
        }
    }

    override fun write(key: String, value: Long) {
        try {
            encrypt(value.toString())?.let {
                super.write(key, it)
            }
        } catch (e: Exception) {
            // failures are ignored; nothing is written
        }
    }

    override fun write(key: String, value: Int) {
        try {
            encrypt(value.toString())?.let {
                super.write(key, it)
            }
        } catch (e: Exception) {
            // failures are ignored; nothing is written
        }
    }

    override fun readInt(key: String): Int? {
        return try {
            // A missing key, unreadable Base64 (decrypt gives "") or non-numeric text all end in
            // null.
            decrypt(super.readString(key))?.toIntOrNull()
        } catch (e: Exception) {
            null
        }
    }

    override fun readLong(key: String): Long? {
        return try {
            decrypt(super.readString(key))?.toLongOrNull()
        } catch (e: Exception) {
            null
        }
    }

    override fun readString(key: String): String? {
        return try {
            // Any exception from decryption or from the key store yields null.
            decrypt(super.readString(key))
        } catch (e: Exception) {
            null
        }
    }

    private fun encrypt(value: String?) = if (value == null || packageName == null) null
        else encryptByAES256(value, packageName, value)

    private fun decrypt(value: String?) = if (value == null || packageName == null) null
        else decryptByAES256(value, packageName, value)
}
