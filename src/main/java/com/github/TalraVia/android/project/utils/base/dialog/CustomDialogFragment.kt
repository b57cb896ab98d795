package com.github.TalraVia.android.project.utils.base.dialog

import android.support.v4.app.DialogFragment

/**
 * Base of the AlertDialog-based dialogs.
 */
open class CustomDialogFragment : DialogFragment()
