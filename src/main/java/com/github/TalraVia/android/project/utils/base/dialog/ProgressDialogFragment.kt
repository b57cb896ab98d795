/*
 * Shows a dialog built from the dlg_progress layout, with an optional title and a message. All of
 * its settings travel in the fragment arguments. newInstance fills that bundle, the overrides hand
 * the layout and the cancel flags to BaseDialogFragment, and initViews reads the same bundle to
 * fill the two text views. Subclasses can reach those views through the protected fields.
 */
package com.github.TalraVia.android.project.utils.base.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.github.TalraVia.android.project.utils.utils.R

open class ProgressDialogFragment : BaseDialogFragment() {

    protected lateinit var titleTv: TextView
    protected lateinit var messageTv: TextView

    private val layoutId = R.layout.dlg_progress
    // Arguments are only attached after construction, so read them on first use
    private val isCancelableArgument by lazy { arguments?.getBoolean(KEY_CANCELABLE) ?: false }
    /**
     * This class never changes this flag from false, so touching outside does not close the
     * dialog.
     */
    private var isCancelableOnTouchOutside = false

    override fun getLayoutId() = layoutId
    override fun isCancelableDialog() = isCancelableArgument
    override fun isCancelableOnTouchOutside() = isCancelableOnTouchOutside

    override fun initViews(view: View) {
        val title = arguments!!.getString(KEY_TITLE)
        val message = arguments!!.getString(KEY_MESSAGE)
        titleTv = view.findViewById(R.id.dialog_title)
        messageTv = view.findViewById(R.id.dialog_message)
        // An absent or empty title hides the title view. newInstance stores no title, so dialogs
        // it builds show only the message.
        titleTv.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        titleTv.text = title
        messageTv.text = message
    }

    companion object {

        @JvmStatic
        val TAG = ProgressDialogFragment::class.java.simpleName
        @JvmStatic
        protected val KEY_TITLE = "title"
        @JvmStatic
        protected val KEY_MESSAGE = "message"
        @JvmStatic
        protected val KEY_CANCELABLE = "cancelable"

        @JvmStatic
        fun newInstance(message: String, isCancelable: Boolean): ProgressDialogFragment {
            val fmt = ProgressDialogFragment()
            val bundle = Bundle()
            bundle.putString(KEY_MESSAGE, message)
            bundle.putBoolean(KEY_CANCELABLE, isCancelable)
            fmt.arguments = bundle
            return fmt
        }
    }
}
