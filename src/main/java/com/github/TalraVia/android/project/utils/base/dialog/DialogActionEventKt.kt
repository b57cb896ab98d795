@file:JvmName("DialogActionEventKt")

package com.github.TalraVia.android.project.utils.base.dialog

import android.os.Bundle

/**
 * Top-level and process-wide; Java reaches it through DialogActionEventKt accessors.
 */
var bundle: Bundle? = null
