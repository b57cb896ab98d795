/*
 * Reads and writes single typed values in a named SharedPreferences file, choosing the put or get
 * call from the runtime type of the value passed in. Writes go through an editor from
 * getFileNameEditor and are committed synchronously, with commit's result returned. getString and
 * getStringSet use the same name as both the file and the key.
 */
package com.github.TalraVia.android.project.utils.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@Suppress("UNCHECKED_CAST")
object Prefs {
    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun setValue(context: Context, filename: String, key: String, value: Any?): Boolean {
        // This returns false only when no editor comes back; a null or unsupported value still
        // commits an unchanged editor and can return true without writing anything.
        return getFileNameEditor(context, filename)?.writeEditor(key, value)?.commit() ?: false
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun <T : Any> getValue(context: Context, filename: String, key: String, value: T): T? {
        return context.getPrefs(filename).readEditor(key, value)
    }

    // Unsupported value types leave the editor untouched
    private fun SharedPreferences.Editor.writeEditor(key: String, value: Any?): SharedPreferences.Editor {
        // A null value skips the when entirely and the elvis returns the same editor.
        return value?.let {
            when (value) {
                is String -> putString(key, value)
                is Set<*> -> putStringSet(key, value as MutableSet<String>?)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                else -> null
            }
        } ?: this
    }

    // The passed value only selects which type is read; a missing key gives null
    private fun <T : Any> SharedPreferences.readEditor(key: String, value: T): T? {
        return when (value) {
            is String -> getString(key, null) as T?
            is Set<*> -> getStringSet(key, null) as T?
            is Int -> (if (contains(key)) getInt(key, 0) else null) as T?
            is Long -> (if (contains(key)) getLong(key, 0) else null) as T?
            is Float -> (if (contains(key)) getFloat(key, 0F) else null) as T?
            is Boolean -> (if (contains(key)) getBoolean(key, false) else null) as T?
            else -> null
        }
    }

    @JvmStatic
    fun getFileNameEditor(context: Context, filename: String): SharedPreferences.Editor? {
        return context.getPrefs(filename).edit()
    }

    @JvmStatic
    fun getString(context: Context, name: String): String? {
        // An absent key gives an empty string here, whereas getValue gives null.
        return context.getPrefs(name).getString(name, "")
    }

    @JvmStatic
    fun getStringSet(context: Context, name: String): MutableSet<String>? {
        // An absent key gives a new empty HashSet instead of null.
        return context.getPrefs(name).getStringSet(name, HashSet<String>())
    }
}
