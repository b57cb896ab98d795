package com.github.TalraVia.android.project.utils.base.dialog

/**
 * action holds the DialogInterface.BUTTON_* constant of the clicked button.
 */
class DialogActionEvent(val id: Int, val action: Int)
