/*
 * Exercises the extension helpers against a live HostActivity. It covers fragment lookup,
 * one-per-tag dialog show and dismiss, and the button vector selector's states. It also covers the
 * resource, view, toast, locale, HTML and preference helpers, and the Boolean branch helpers.
 */
package com.github.TalraVia.android.project.utils.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.View

import com.github.TalraVia.android.project.utils.HostActivity

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    @Test
    fun fragmentHelpers() {
        val fm = activity.supportFragmentManager
        var created = 0
        // The factory runs only while the tag is free, so two calls build one dialog.
        repeat(2) { fm.showDialog({ created++; DialogFragment() }, "dialog") }
        assertEquals(1, created)

        val fragment = Fragment()
        fm.beginTransaction().add(fragment, "plain").commitNow()
        assertSame(fm.findFragmentByTag("dialog"), activity.findFragmentByTag<DialogFragment>("dialog"))
        // The fragment-side lookup goes through its activity's manager, so it finds sibling tags.
        assertSame(fragment, fragment.findFragmentByTag<Fragment>("plain"))

        // true when a tagged dialog is dismissed; once the looper idles it is gone and a second
        // call gives false.
        assertTrue(fm.dismissDialog("dialog"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.findFragmentByTag<DialogFragment>("dialog"))
        assertFalse(fm.dismissDialog("dialog"))
    }

    @Test
    fun buttonVectorSelectorShowsPressedDrawableWhenPressed() {
        val pressed = android.support.v7.appcompat.R.drawable.abc_ic_clear_material
        val selector = activity.getButtonVectorSelector(pressed, android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material)

        // The pressed set picks its own entry; an empty set falls to the default entry, whose
        // state set is empty.
        val index = selector.findStateDrawableIndex(intArrayOf(android.R.attr.state_pressed))
        assertArrayEquals(intArrayOf(android.R.attr.state_pressed), selector.getStateSet(index))
        assertArrayEquals(intArrayOf(), selector.getStateSet(selector.findStateDrawableIndex(intArrayOf())))
    }

    @Test
    fun resourceAndViewHelpers() {
        assertEquals(Color.BLACK, activity.color(android.R.color.black))
        assertTrue(activity.colorState(android.support.v7.appcompat.R.color.abc_primary_text_material_dark)!!.isStateful)
        assertEquals(activity.resources.getInteger(android.R.integer.config_shortAnimTime),
            activity.integer(android.R.integer.config_shortAnimTime))
        assertNotNull(activity.drawable(android.R.drawable.btn_default))
        assertNotNull(activity.getVectorDrawable(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material))

        val view = View(activity)
        val background = ColorDrawable(Color.RED)
        // Whichever API branch runs, view.background must become the given drawable.
        view.background(background)
        assertSame(background, view.background)

        // fontFamily is expected to have no value here, so both helpers give null instead of
        // loading a font.
        val noFont = activity.obtainStyledAttributes(intArrayOf(android.R.attr.fontFamily))
        assertNull(activity.typeface(noFont, 0))
        assertNull(activity.getTypefaceFromAttrs(noFont, 0))
        noFont.recycle()

        activity.showShortToast(android.R.string.ok)
        assertEquals(activity.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast())
        activity.showLongToast(android.R.string.cancel)
        assertEquals(activity.getString(android.R.string.cancel), ShadowToast.getTextOfLatestToast())

        // With fr-rFR qualifiers the first configured locale is Locale.FRANCE.
        RuntimeEnvironment.setQualifiers("fr-rFR")
        assertEquals(Locale.FRANCE, RuntimeEnvironment.getApplication().getCurrentLocale())
        // The receiver is unused; only the argument is parsed, and tags leave no text.
        assertEquals("bold", "".fromHtml("<b>bold</b>").toString())
        // getPrefs goes through the application context; one file name yields the same
        // SharedPreferences object.
        assertSame(activity.getSharedPreferences("file", Context.MODE_PRIVATE), activity.getPrefs("file"))

        assertEquals("yes", true.then("yes", "no"))
        assertEquals("no", false.then("yes", "no"))
        // One-argument then gives null when false, leaving the fallback to ?:.
        assertNull(false.then("yes"))
        assertEquals("no", false.thenVoid("yes", "no"))
    }
}
