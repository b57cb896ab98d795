/*
 * Reads a dialog's tag, id, action and Parcelable extra from an Intent, using fixed extra keys
 * that the sender must match.
 */
package com.github.TalraVia.android.project.utils.base.dialog

import android.content.Intent
import android.os.Parcelable

class CustomDialogHelper {
    companion object {
        private const val KEY_DIALOG_ID = "dialog-id"
        private const val KEY_DIALOG_ACTION = "dialog-action-id"
        private const val KEY_DIALOG_TAG = "dialog-tag"
        private const val KEY_DIALOG_EXTRA = "dialog-action-extra"

        fun extractDialogTag(intent: Intent): String {
            return intent.getStringExtra(KEY_DIALOG_TAG)
        }

        fun extractDialogParcelable(intent: Intent): Parcelable {
            return intent.getParcelableExtra(KEY_DIALOG_EXTRA)
        }

        fun extractDialogId(intent: Intent): Int {
            // Returns -1 when the extra is absent, and extractDialogAction below does the same.
            return intent.getIntExtra(KEY_DIALOG_ID, -1)
        }

        fun extractDialogAction(intent: Intent): Int {
            return intent.getIntExtra(KEY_DIALOG_ACTION, -1)
        }
    }
}
