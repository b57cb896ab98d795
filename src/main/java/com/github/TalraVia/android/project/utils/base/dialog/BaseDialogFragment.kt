/*
 * Base for full-screen, transparent, title-less dialog fragments whose content comes from a
 * subclass layout. Subclasses supply the layout id, bind views in initViews and choose
 * cancelability. onCreate applies the style and cancelability, onViewCreated wires the root click
 * handler before initViews runs, and onResume configures the window. isDialogVisible becomes true
 * in onResume, false in onDismiss, and is kept across saved state.
 */
package com.github.TalraVia.android.project.utils.base.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.annotation.StyleRes
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.github.TalraVia.android.project.utils.utils.R

abstract class BaseDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * A function value, not a View.OnClickListener, that closes the dialog through the dismiss
     * override below.
     */
    protected val mDismissClickListener = { dismiss() }

    protected var isDialogVisible = false

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initViews(view: View)
    abstract fun isCancelableDialog(): Boolean
    abstract fun isCancelableOnTouchOutside(): Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preventStatusBarColorChange()
        view.setOnClickListener(this)
        initViews(view)
    }

    protected fun setDialogStyle(style: Int, @StyleRes theme: Int) {
        setStyle(style, theme)
    }

    override fun onResume() {
        super.onResume()
        isDialogVisible = true
        dialog?.window?.apply {
            setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The style is read when the dialog is created, which happens before onCreateView.
        setDialogStyle(STYLE_NO_TITLE, R.style.CustomDialog)
        // Keeps the fragment instance across configuration changes, and onDestroyView checks this
        // flag.
        retainInstance = true
        isCancelable = isCancelableDialog()
        isDialogVisible = when {
            savedState != null -> savedState.getBoolean(KEY_VISIBILITY)
            else -> false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_VISIBILITY, isDialogVisible)
    }

    override fun onDestroyView() {
        if (dialog != null && retainInstance) {
            // Stops the dialog, which is torn down with the view on a configuration change, from
            // sending a dismiss message that would remove the retained fragment.
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        isDialogVisible = false
    }

    override fun dismiss() {
        // Allowing state loss lets dismiss run after onSaveInstanceState without throwing an
        // IllegalStateException.
        super.dismissAllowingStateLoss()
    }

    override fun onClick(v: View) {
        // The root view is the only view given this listener here. A click dismisses only when its
        // view id equals the root's id and the subclass allows closing by an outside touch.
        view?.let { if (it.id == v.id && isCancelableOnTouchOutside()) dismiss() }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun preventStatusBarColorChange() {
        val window = dialog?.window
        // The translucent status flag exists only from KitKat on; on earlier versions, or when
        // there is no window, nothing changes.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    companion object {
        protected const val KEY_VISIBILITY = "visibility"
    }
}
