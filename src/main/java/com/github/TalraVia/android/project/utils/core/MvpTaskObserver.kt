/*
 * Adapts a LiveData observer of RxResult values to a callback that also receives taskId, which the
 * caller sets beforehand. Null emissions are dropped.
 */
package com.github.TalraVia.android.project.utils.core

import android.arch.lifecycle.Observer

import com.github.TalraVia.rx.vmt.RxResult

/**
 * Хэлпер для удобной обработки результата
 */
abstract class MvpTaskObserver<T> : Observer<RxResult<T>> {

    var taskId: Long = 0

    abstract fun onTaskResult(taskId: Long, result: RxResult<T>)

    override fun onChanged(t: RxResult<T>?) {
        t?.let {
            onTaskResult(taskId, t)
        }
    }
}
