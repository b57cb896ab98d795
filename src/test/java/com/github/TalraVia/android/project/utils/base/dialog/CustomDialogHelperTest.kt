/*
 * Checks that CustomDialogHelper reads the tag, id, action and Parcelable extra back from an
 * Intent under these keys.
 */
package com.github.TalraVia.android.project.utils.base.dialog

import android.content.Intent
import android.graphics.Point

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomDialogHelperTest {
    @Test
    fun resultsReadBackFromIntent() {
        // Point is Parcelable and compares by value, so the read-back can be checked with equals.
        val intent = Intent().putExtra("dialog-tag", "confirm").putExtra("dialog-id", 3)
            .putExtra("dialog-action-id", 1).putExtra("dialog-action-extra", Point(4, 5))

        assertEquals("confirm", CustomDialogHelper.extractDialogTag(intent))
        assertEquals(3, CustomDialogHelper.extractDialogId(intent))
        assertEquals(1, CustomDialogHelper.extractDialogAction(intent))
        assertEquals(Point(4, 5), CustomDialogHelper.extractDialogParcelable(intent))
        // An Intent without the id or action extra reads back -1.
        assertEquals(-1, CustomDialogHelper.extractDialogId(Intent()))
        assertEquals(-1, CustomDialogHelper.extractDialogAction(Intent()))
    }
}
