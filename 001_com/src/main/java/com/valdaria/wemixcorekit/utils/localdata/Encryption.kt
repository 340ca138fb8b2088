/*
 * Encrypts and decrypts strings with a secret key kept in a KeyStore under an alias, wrapping each
 * plaintext between two hash-derived salts. Both encryptByAES256 and decryptByAES256 fetch or
 * create the key through getKeyStoreSecretKey, and they must agree on the layout: a 16-byte IV in
 * front and a 64-character salt on each side.
 */
package com.valdaria.wemixcorekit.utils.localdata

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import com.lanririo.dc

import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

// Output is Base64(IV + AES(prefixSalt + plainText + suffixSalt)), each salt being 64 hex chars.
fun encryptByAES256(seed: String, packageName: String, plainText: String): String {
    // The key is looked up by packageName, so every value encrypted for one package shares the
    // same key.
    val secretKey = getKeyStoreSecretKey(packageName)
    val prefixSalt = multiSha256(seed, 2)
    val suffixSalt = multiSha256(seed, 3)

    val cipher = Cipher.getInstance(dc.`ȍɎˏ̏`(-1670005811))
    // No IV is passed here, so the cipher supplies one, and it is read back because decryption
    // needs it.
    cipher.init(Cipher.ENCRYPT_MODE, secretKey)
    val iv = cipher.iv
    val encrypted = cipher.doFinal(
        (prefixSalt + plainText + suffixSalt).toByteArray(StandardCharsets.UTF_8)
    )
    val encoded: ByteArray = Base64.encode(iv + encrypted, Base64.DEFAULT)
    return String(encoded, StandardCharsets.UTF_8)
}

fun decryptByAES256(seed: String, packageName: String, encryptedText: String): String {
    val secretKey = getKeyStoreSecretKey(packageName)

    val decoded: ByteArray
    try {
        decoded = Base64.decode(encryptedText, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        println(e.cause)
        // Bad Base64 yields an empty string rather than null, so callers see "" instead of a
        // failure.
        return ""
    }

    // The first 16 bytes are taken as the IV that encryptByAES256 put in front, and the rest is
    // ciphertext.
    val iv = decoded.sliceArray(0..15)
    val cipherBytes = decoded.sliceArray(16 until decoded.size)

    val cipher = Cipher.getInstance(dc.`ȍɎˏ̏`(-1670005811))
    cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
    // For plainText "42" the decrypted bytes are 64 + 2 + 64 = 130 long, and the slice below keeps
    // indices 64 until 66.
    val decrypted = cipher.doFinal(cipherBytes)
    // drop the 64-char salts on both sides
    val plainBytes = decrypted.sliceArray(64 until decrypted.size - 64)
    return String(plainBytes, StandardCharsets.UTF_8)
}

/**
 * Returns the secret key stored under alias, or generates one from the spec when the alias is
 * missing. load(null) must run before the store can be queried.
 */
private fun getKeyStoreSecretKey(alias: String): SecretKey {
    val keyStore = KeyStore.getInstance(dc.`_͎̒__`(2096168179)).apply { load(null) }
    return if (keyStore.containsAlias(alias)) {
        (keyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry).secretKey
    } else {
        val keyGenSpec = KeyGenParameterSpec
            .Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(dc.`_Ɣɓɏ`(-1254312550))
            .setDigests(dc.`ˑȑ̑Ǝ`(1842109054))
            .setUserAuthenticationRequired(false)
            .build()

        KeyGenerator.getInstance(dc.`_Ɣɓɏ`(-1254923814), dc.`_͎̒__`(2096168179)).run {
            init(keyGenSpec)
            generateKey()
        }
    }
}

// The hash chain always starts from SHA_KEY; value is not used.
fun multiSha256(value: String, count: Int): String {
    // digest() resets the MessageDigest, so one instance serves every round.
    val sha = MessageDigest.getInstance(dc.`ˑȑ̑Ǝ`(1842109054))
    var hash = SHA_KEY.toByteArray(StandardCharsets.UTF_8)

    // The rounds are chained on the previous hash. Counts 2 and 3 give the prefix and suffix
    // salts, and count 0 returns SHA_KEY's own bytes in hex.
    repeat(count) {
        hash = sha.digest(hash)
    }
    return hash.fold("") { hex, byte -> hex + dc.`ˑȑ̑Ǝ`(1841857126).format(byte) }
}

private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
private const val SHA_KEY = "SHA_KEY_PLACEHOLDER"
private const val AES_CBC_PKCS7 = "AES/CBC/PKCS7Padding"
