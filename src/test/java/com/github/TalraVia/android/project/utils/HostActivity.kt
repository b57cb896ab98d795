/*
 * Test activity with an AppCompat light theme that doubles as an MvpView for presenters.
 */
package com.github.TalraVia.android.project.utils

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.github.TalraVia.android.project.utils.core.MvpView

/**
 * The caller's activity: AppCompat dialogs need an AppCompat theme.
 */
class HostActivity : AppCompatActivity(), MvpView<Any> {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so AppCompat reads this theme.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
    }
}
