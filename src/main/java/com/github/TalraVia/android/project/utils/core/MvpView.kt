package com.github.TalraVia.android.project.utils.core

/**
 * View of an MvpPresenter; P is its presenter type.
 */
interface MvpView<P>
