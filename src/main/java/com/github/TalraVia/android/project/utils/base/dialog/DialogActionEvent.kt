/*
 * An event that carries a dialog id and the DialogInterface constant of the pressed button.
 */
package com.github.TalraVia.android.project.utils.base.dialog

import android.os.Bundle

class DialogActionEvent(val id: Int, val action: Int)

var bundle: Bundle? = null
