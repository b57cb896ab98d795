/*
 * Checks Size equality, hashing, ordering and its "WxH" text.
 */
package com.github.TalraVia.android.project.utils.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SizeTest {
    @Test
    fun equalityOrderAndText() {
        assertEquals(Size(1, 2), Size(1, 2))
        assertEquals(Size(1, 2).hashCode(), Size(1, 2).hashCode())
        assertNotEquals(Size(2, 3), Size(3, 2))
        assertNotEquals(Size(2, 3).hashCode(), Size(3, 2).hashCode())
        // compareTo ranks 2x3 and 3x2 alike while equals tells them apart, so sort order and
        // equality differ.
        assertEquals(0, Size(2, 3).compareTo(Size(3, 2)))
        assertTrue(Size(1, 5) < Size(2, 3))
        assertEquals("2x3", Size(2, 3).toString())
    }
}
