/*
 * Shows one alert dialog built from a Params object and reports each button press as a
 * DialogActionEvent on the default EventBus. Callers build Params with its Builder and pass it to
 * show, which packs every field into the fragment arguments. onCreate and onCreateDialog read them
 * back from there, so a recreated fragment rebuilds the same dialog. Buttons are added with no
 * listener while the dialog is built; onShow then swaps in DialogActionListener, which posts the
 * event and dismisses only when auto-dismiss is on.
 */
package com.github.TalraVia.android.project.utils.base.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View

import com.github.TalraVia.android.project.utils.utils.dismissDialog

import org.greenrobot.eventbus.EventBus

class ActionDialogFragment : CustomDialogFragment(), DialogInterface.OnShowListener {
    /**
     * Starts as true but is overwritten in onCreate from the arguments, before any button can be
     * clicked.
     */
    private var isAutoDismissEnabled = true

    companion object {
        /**
         * The same tag detects an already shown dialog and finds it again for dismissal.
         */
        private const val TAG = "ActionDialogFragment"

        private const val KEY_DIALOG_ID = "dialog-id"
        private const val KEY_TITLE = "action-title"
        private const val KEY_MESSAGE = "action-message"
        private const val KEY_POSITIVE = "action-positive"
        private const val KEY_NEGATIVE = "action-negative"
        private const val KEY_NEUTRAL = "action-neutral"
        private const val KEY_CANCELABLE = "action-cancelable"
        private const val KEY_AUTO_DISMISS = "action-auto-dismiss"

        @JvmStatic
        fun show(fm: FragmentManager, params: Params) {
            // A second call while a dialog with this tag is attached is ignored, even if its
            // params differ.
            if (fm.findFragmentByTag(TAG) == null) {
                with(newInstance(params.id, params.title, params.message, params.positive, params.negative,
                    params.neutral, params.cancelable, params.autoDismiss)) {
                    fm.beginTransaction().add(this, TAG).commitAllowingStateLoss()
                    // Runs the add at once, so a call made right after this one already finds the
                    // fragment by tag.
                    fm.executePendingTransactions()
                }
            }
        }

        @JvmStatic
        fun dismissIfExist(fm: FragmentManager) {
            fm.dismissDialog(TAG)
        }

        private fun newInstance(id: Int, title: CharSequence?, message: CharSequence, positive: CharSequence?,
                                negative: CharSequence?, neutral: CharSequence?, cancelable: Boolean,
                                autoDismiss: Boolean): ActionDialogFragment {
            val fragment = ActionDialogFragment()
            val args = Bundle().apply {
                putInt(KEY_DIALOG_ID, id)
                putCharSequence(KEY_TITLE, title)
                putCharSequence(KEY_MESSAGE, message)
                putCharSequence(KEY_POSITIVE, positive)
                putCharSequence(KEY_NEGATIVE, negative)
                putCharSequence(KEY_NEUTRAL, neutral)
                putBoolean(KEY_CANCELABLE, cancelable)
                putBoolean(KEY_AUTO_DISMISS, autoDismiss)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isCancelable = arguments!!.getBoolean(KEY_CANCELABLE)
        isAutoDismissEnabled = arguments!!.getBoolean(KEY_AUTO_DISMISS)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = AlertDialog.Builder(activity!!).create()

        with(alertDialog) {
            setOnShowListener(this@ActionDialogFragment)
            setMessage(arguments!!.getCharSequence(KEY_MESSAGE))
            setUpTitle(this)
            // Passing true only registers each button with a null listener so that the AlertDialog
            // creates it. The real handlers need the button views, which exist only after the
            // dialog is shown.
            setUpDialogButtons(this, true)
        }

        return alertDialog
    }

    // Once shown, the buttons get listeners that replace the dialog's default dismissing handlers
    override fun onShow(dialog: DialogInterface?) {
        val alertDialog = dialog as AlertDialog
        setUpDialogButtons(alertDialog, false)
    }

    private fun setUpTitle(dialog: AlertDialog) {
        val title = arguments?.getCharSequence(KEY_TITLE)
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title)
        }
    }

    private fun setUpDialogButtons(dialog: AlertDialog, isFirstInit: Boolean) {
        setUpButton(dialog, arguments?.getCharSequence(KEY_POSITIVE), DialogInterface.BUTTON_POSITIVE, isFirstInit)
        setUpButton(dialog, arguments?.getCharSequence(KEY_NEGATIVE), DialogInterface.BUTTON_NEGATIVE, isFirstInit)
        setUpButton(dialog, arguments?.getCharSequence(KEY_NEUTRAL), DialogInterface.BUTTON_NEUTRAL, isFirstInit)
    }

    private fun setUpButton(dialog: AlertDialog, text: CharSequence?, which: Int, isFirstInit: Boolean) {
        // Null or empty text skips the button entirely. Because of that, the second pass never
        // calls getButton for a button that was not created.
        if (!TextUtils.isEmpty(text)) {
            if (isFirstInit) {
                dialog.setButton(which, text, null as DialogInterface.OnClickListener?)
            } else {
                dialog.getButton(which).setOnClickListener(DialogActionListener(which))
            }
        }
    }

    /**
     * Posts the dialog id from the arguments together with which, one of
     * DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. Subscribers can
     * therefore tell apart both the dialog and the button.
     */
    inner class DialogActionListener(val which: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialogId = arguments!!.getInt(KEY_DIALOG_ID)

            EventBus.getDefault().post(DialogActionEvent(dialogId, which))

            // With auto-dismiss off, the dialog stays open after a press, and closing it is left
            // to the event handler, for example through dismissIfExist.
            if (isAutoDismissEnabled) {
                dismiss()
            }
        }
    }

    /**
     * Instances come only from Builder, where id and message are required and the other fields are
     * optional.
     */
    class Params private constructor(
            val id : Int,
            val message: CharSequence,
            val title: CharSequence?,
            val positive: CharSequence?,
            val negative: CharSequence?,
            val neutral: CharSequence?,
            val cancelable: Boolean,
            val autoDismiss: Boolean) {

        class Builder(val id: Int, val message: CharSequence) {
            var title: CharSequence? = null
            var positive: CharSequence? = null
            var negative: CharSequence? = null
            var neutral: CharSequence? = null
            /**
             * Both flags default to true, while title and button texts default to null, so the
             * dialog has no title and no buttons unless they are set.
             */
            var cancelable: Boolean = true
            var autoDismiss: Boolean = true

            fun build(): Params {
                return Params(id, message, title, positive, negative, neutral, cancelable, autoDismiss)
            }
        }
    }
}
