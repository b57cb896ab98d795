/*
 * Drives ActionDialogFragment in a live host activity: showing it from a built Params, which
 * buttons appear, the DialogActionEvent posted on the default EventBus for a click, and dismissal.
 * Each test instance subscribes itself before the test and unsubscribes after it. The main looper
 * is idled after each show or click so posted work runs before the asserts.
 */
package com.github.TalraVia.android.project.utils.base.dialog

import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView

import com.github.TalraVia.android.project.utils.HostActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionDialogFragmentTest {
    /**
     * JUnit makes a new instance per test, so this list starts empty each time.
     */
    private val events = ArrayList<DialogActionEvent>()
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val fm = activity.supportFragmentManager

    @Subscribe
    fun onDialogAction(event: DialogActionEvent) {
        events.add(event)
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * Idling lets the fragment build its dialog; the result is null when nothing was added under
     * the tag the test expects.
     */
    private fun show(builder: ActionDialogFragment.Params.Builder): AlertDialog? {
        ActionDialogFragment.show(fm, builder.build())
        shadowOf(Looper.getMainLooper()).idle()
        return (fm.findFragmentByTag("ActionDialogFragment") as ActionDialogFragment?)?.dialog as AlertDialog?
    }

    @Test
    fun clickPostsEventAndDismisses() {
        // Id 7 and a positive label only; one click must post exactly one event and close both the
        // dialog and the fragment.
        val dialog = show(ActionDialogFragment.Params.Builder(7, "Delete?").apply { positive = "Yes" })!!
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, events.size)
        assertEquals(7, events[0].id)
        assertEquals(DialogInterface.BUTTON_POSITIVE, events[0].action)
        assertFalse(dialog.isShowing)
        assertNull(fm.findFragmentByTag("ActionDialogFragment"))
    }

    @Test
    fun showsTitleMessageAndOnlyTheGivenButtons() {
        val dialog = show(ActionDialogFragment.Params.Builder(1, "Body").apply {
            title = "Title"
            negative = "No"
            cancelable = false
        })!!

        assertEquals("Body", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Title", dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        // Unlabelled buttons are expected to exist but stay GONE.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility)
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).visibility)
        assertFalse((fm.findFragmentByTag("ActionDialogFragment") as ActionDialogFragment).isCancelable)
    }

    @Test
    fun secondShowIsIgnoredAndNoAutoDismissStaysOpenUntilDismissIfExist() {
        val dialog = show(ActionDialogFragment.Params.Builder(2, "First").apply {
            neutral = "Later"
            autoDismiss = false
        })!!
        // A second show while the first is up keeps that dialog and adds no fragment.
        assertSame(dialog, show(ActionDialogFragment.Params.Builder(3, "Second").apply { positive = "Ok" }))
        assertEquals(1, fm.fragments.size)

        // With autoDismiss false the click still posts its event, yet the dialog stays open until
        // dismissIfExist.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertEquals(listOf(2 to DialogInterface.BUTTON_NEUTRAL), events.map { it.id to it.action })
        assertTrue(dialog.isShowing)

        ActionDialogFragment.dismissIfExist(fm)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertNull(fm.findFragmentByTag("ActionDialogFragment"))
    }
}
