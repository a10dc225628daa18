/*
 * Stores strings, longs and booleans AES-GCM encrypted in a private SharedPreferences file, with
 * each entry named by the hex SHA-256 of the caller's key. Longs and booleans are written as their
 * string form and parsed back on read. Absent or undecryptable entries read as the default. The
 * AES key is made on the first encrypt or decrypt and kept Base64 in a second private file, so
 * losing that file makes every stored value read as absent.
 */
package com.zalnetra.social.utils.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Key/value store for the session token, user id and passcode. Keys are stored as SHA-256 hashes
 * and values AES-GCM encrypted with a random key kept in the app's private storage.
 */
object SecurePreferences {

    private const val FILE_NAME = "secure_preferences"
    private const val KEY_FILE_NAME = "secure_preferences_key"
    private const val KEY_NAME = "aes_key"
    private const val IV_LENGTH = 12

    fun contains(context: Context, key: String): Boolean = prefs(context).contains(hash(key))

    fun getStringValue(context: Context, key: String, defaultValue: String?): String? =
        prefs(context).getString(hash(key), null)?.let { decrypt(context, it) } ?: defaultValue

    /**
     * Stored text that is not a whole number, e.g. "12.5", gives defaultValue rather than an
     * error.
     */
    fun getLongValue(context: Context, key: String, defaultValue: Long): Long =
        getStringValue(context, key, null)?.toLongOrNull() ?: defaultValue

    /**
     * toBoolean is true only for "true" in any case, so any other stored text, e.g. "yes", reads
     * as false and not as defaultValue.
     */
    fun getBooleanValue(context: Context, key: String, defaultValue: Boolean): Boolean =
        getStringValue(context, key, null)?.toBoolean() ?: defaultValue

    fun setValue(context: Context, key: String, value: String) {
        prefs(context).edit().putString(hash(key), encrypt(context, value)).apply()
    }

    fun setValue(context: Context, key: String, value: Long) = setValue(context, key, value.toString())

    fun setValue(context: Context, key: String, value: Boolean) = setValue(context, key, value.toString())

    fun removeValue(context: Context, key: String) {
        prefs(context).edit().remove(hash(key)).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * The same key always maps to the same name, and the 32-byte digest gives a 64-character
     * lowercase hex name.
     */
    private fun hash(key: String): String =
        MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Synchronized so two first calls can't each make and store a different key; commit writes at
     * once, so the key is saved before any value encrypted with it.
     */
    @Synchronized
    private fun secretKey(context: Context): SecretKeySpec {
        val keyPrefs = context.getSharedPreferences(KEY_FILE_NAME, Context.MODE_PRIVATE)
        val stored = keyPrefs.getString(KEY_NAME, null)
        val bytes = if (stored != null) Base64.decode(stored, Base64.NO_WRAP) else ByteArray(32).also {
            SecureRandom().nextBytes(it)
            keyPrefs.edit().putString(KEY_NAME, Base64.encodeToString(it, Base64.NO_WRAP)).commit()
        }
        return SecretKeySpec(bytes, "AES")
    }

    private fun encrypt(context: Context, value: String): String {
        val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(context), GCMParameterSpec(128, iv))
        // The 12-byte IV is put in front of the ciphertext and 128-bit tag, so decrypt can split
        // it off at IV_LENGTH.
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
    }

    // A value that no longer decrypts (e.g. the key file was cleared) reads as absent
    private fun decrypt(context: Context, value: String): String? = try {
        val bytes = Base64.decode(value, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey(context), GCMParameterSpec(128, bytes, 0, IV_LENGTH))
        // A wrong key or altered bytes fail the GCM tag check and throw, which the catch turns
        // into null.
        String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH))
    } catch (e: Exception) {
        null
    }
}
