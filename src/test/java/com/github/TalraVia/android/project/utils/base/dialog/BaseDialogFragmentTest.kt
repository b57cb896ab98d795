/*
 * Tests BaseDialogFragment subclasses added with the showDialog extension under the tag "dialog":
 * the progress dialog's contents, a subclass that closes on a root click, the dialog's theme and
 * fullscreen flag, and the state after saving the activity.
 */
package com.github.TalraVia.android.project.utils.base.dialog

import android.os.Bundle
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.github.TalraVia.android.project.utils.HostActivity
import com.github.TalraVia.android.project.utils.utils.R
import com.github.TalraVia.android.project.utils.utils.showDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A caller's layout dialog that closes on a click on its root.
 */
class TouchOutsideDialog : BaseDialogFragment() {
    /**
     * Set by initViews so a test can compare it with the fragment's view.
     */
    var initializedView: View? = null
    /**
     * Lets tests read isDialogVisible from outside the class.
     */
    val dialogVisible get() = isDialogVisible

    override fun getLayoutId() = R.layout.dlg_progress
    override fun initViews(view: View) {
        initializedView = view
    }
    override fun isCancelableDialog() = true
    /**
     * With both returning true, the test expects a click on the root view to close the dialog.
     */
    override fun isCancelableOnTouchOutside() = true
}

@RunWith(RobolectricTestRunner::class)
class BaseDialogFragmentTest {
    private val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
    private val fm = controller.get().supportFragmentManager

    /**
     * Idling the main looper lets the fragment create its view and dialog before the asserts.
     */
    private fun <T : BaseDialogFragment> show(fragment: T): T {
        fm.showDialog({ fragment }, "dialog")
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun progressDialogShowsMessageOnlyAndIgnoresRootClick() {
        // Passing false is expected to make it non-cancelable, with only the message shown and the
        // title GONE.
        val fragment = show(ProgressDialogFragment.newInstance("Loading", false))
        val root = fragment.view!!

        assertEquals("Loading", root.findViewById<TextView>(R.id.dialog_message)!!.text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.dialog_title)!!.visibility)
        assertFalse(fragment.isCancelable)
        root.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.dialog.isShowing)
    }

    @Test
    fun rootClickClosesWhenCancelableOnTouchOutside() {
        val fragment = show(TouchOutsideDialog())
        assertSame(fragment.view, fragment.initializedView)
        assertEquals(R.style.CustomDialog, (fragment.dialog.context as ContextThemeWrapper).themeResId)
        val flags = fragment.dialog.window!!.attributes.flags
        // Masking with the flag checks that one bit alone, whatever other window flags are set.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)

        fragment.view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fm.findFragmentByTag("dialog"))
    }

    @Test
    fun visibilityIsRestoredFromSavedState() {
        assertTrue(show(TouchOutsideDialog()).dialogVisible)
        val state = Bundle()
        // A new activity created from the saved bundle finds the fragment by tag, and its
        // visibility flag is expected to come back true.
        controller.saveInstanceState(state)

        val restored = Robolectric.buildActivity(HostActivity::class.java).create(state).get()
        val fragment = restored.supportFragmentManager.findFragmentByTag("dialog") as TouchOutsideDialog
        assertTrue(fragment.dialogVisible)
    }

    @Test
    fun dismissWorksAfterSaveInstanceState() {
        val fragment = show(TouchOutsideDialog())
        // Dismissing after the state is saved must still remove the fragment rather than throw.
        controller.pause().stop().saveInstanceState(Bundle())

        fragment.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fm.findFragmentByTag("dialog"))
    }
}
