/*
 * Checks that Prefs stores and reads back String, String set, Int, Long, Float and Boolean values,
 * and what reads give for missing keys.
 */
package com.github.TalraVia.android.project.utils.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun valuesOfEveryTypeReadBack() {
        val values = listOf("text", setOf("a", "b"), 7, 8L, 1.5F, true)
        values.forEachIndexed { i, value -> assertTrue(Prefs.setValue(context, "settings", "key$i", value)) }
        values.forEachIndexed { i, value -> assertEquals(value, Prefs.getValue(context, "settings", "key$i", value)) }

        // Setting null is expected to leave the stored 7 in place.
        Prefs.setValue(context, "settings", "key2", null)
        assertEquals(7, Prefs.getValue(context, "settings", "key2", 0))
    }

    @Test
    fun missingKeysGiveNullOrTheDefaults() {
        // getValue gives null for a missing key whatever the default's type, while getString and
        // getStringSet fall back to empty values.
        listOf("", setOf<String>(), 0, 0L, 0F, false).forEach {
            assertNull(Prefs.getValue(context, "settings", "nope", it))
        }
        assertEquals("", Prefs.getString(context, "token"))
        assertEquals(setOf<String>(), Prefs.getStringSet(context, "tags"))

        // Writing key "token" in file "token" is what getString(context, "token") then reads.
        Prefs.setValue(context, "token", "token", "abc")
        assertEquals("abc", Prefs.getString(context, "token"))
    }
}
