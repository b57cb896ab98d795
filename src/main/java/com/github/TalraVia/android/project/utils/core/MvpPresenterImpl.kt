/*
 * Runs RxJava sources through lifecycle-aware RxLiveData wrappers on behalf of an MVP view and
 * forwards their results to plain Rx observers. Each executeLiveData call wraps its source, gives
 * the MvpTaskObserver a fresh task id, stores the pair in storedObservers and observes it with the
 * current view as LifecycleOwner, so a view must be set first. When setView installs a view, every
 * stored task is observed again against it. Terminal events go through performLastAction, which
 * removes the task. onCleared stops any tasks still stored and empties the map.
 */
package com.github.TalraVia.android.project.utils.core

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.util.Pair

import com.github.TalraVia.rx.vmt.RxLiveData
import com.github.TalraVia.rx.vmt.RxResult

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver

/**
 * MVP presenter implementation.
 */
open class MvpPresenterImplKt<V : MvpView<*>>(app: Application) : AndroidViewModel(app), MvpPresenter<V> {

    private var view: V? = null
    /**
     * Keyed by task id, it holds each task with no terminal event yet, pairing its live data with
     * its observer so both can be re-attached to a new view or stopped when the presenter is
     * cleared.
     */
    @SuppressLint("UseSparseArrays")
    private val storedObservers: HashMap<Long, Pair<RxLiveData<Any>, MvpTaskObserver<Any>>> = HashMap()
    /**
     * Next task id; it starts at 0 and grows by one per executed source, so each task of this
     * presenter gets its own id.
     */
    private var taskIdCounter = 0L

    /**
     * Throws when no view is set or after onDestroyView.
     */
    override fun getViewState() = view!!

    fun setView(view: V) {
        this.view = view
        // Re-attaches all stored tasks to the new view, so results that were pending while no view
        // was attached are delivered to it.
        operateStoredObservers(true)
    }

    override fun <T> executeLiveData(observable: Observable<T>, collectAll: Boolean, o: Observer<T>) {
        executeRxLiveData(RxLiveData(observable, collectAll), object: MvpTaskObserver<T>() {

            override fun onTaskResult(taskId: Long, result: RxResult<T>) {
                // An error wins over a value, and a result with neither is treated as completion;
                // both of these end the task.
                if (result.error != null) {
                    performLastAction(taskId) { o.onError(result.error!!) }
                } else if (result.result != null) {
                    // Values leave the task stored, since more may follow.
                    o.onNext(result.result!!)
                } else {
                    performLastAction(taskId) { o.onComplete() }
                }
            }
        })
    }

    override fun <T> executeLiveData(flowable: Flowable<T>, collectAll: Boolean, o: Observer<T>) {
        executeRxLiveData(RxLiveData(flowable, collectAll), object: MvpTaskObserver<T>() {

            override fun onTaskResult(taskId: Long, result: RxResult<T>) {
                if (result.error != null) {
                    performLastAction(taskId) { o.onError(result.error!!) }
                } else if (result.result != null) {
                    o.onNext(result.result!!)
                } else {
                    performLastAction(taskId) { o.onComplete() }
                }
            }
        })
    }

    override fun <T> executeLiveData(single: Single<T>, o: SingleObserver<T>) {
        executeRxLiveData(RxLiveData(single), object: MvpTaskObserver<T>() {

            override fun onTaskResult(taskId: Long, result: RxResult<T>) {
                if (result.error != null) {
                    performLastAction(taskId) { o.onError(result.error!!) }
                } else if (result.result != null) {
                    performLastAction(taskId) { o.onSuccess(result.result!!) }
                }
            }
        })
    }

    override fun <T> executeLiveData(maybe: Maybe<T>, o: MaybeObserver<T>) {
        executeRxLiveData(RxLiveData(maybe), object: MvpTaskObserver<T>() {

            override fun onTaskResult(taskId: Long, result: RxResult<T>) {
                if (result.error != null) {
                    performLastAction(taskId) { o.onError(result.error!!) }
                } else if (result.result != null) {
                    performLastAction(taskId) { o.onSuccess(result.result!!) }
                } else {
                    performLastAction(taskId) { o.onComplete() }
                }
            }
        })
    }

    override fun executeLiveData(completable: Completable, o: CompletableObserver) {
        executeRxLiveData(RxLiveData(completable), object: MvpTaskObserver<Any>() {

            override fun onTaskResult(taskId: Long, result: RxResult<Any>) {
                if (result.error != null) {
                    performLastAction(taskId) { o.onError(result.error!!) }
                } else {
                    performLastAction(taskId) { o.onComplete() }
                }
            }
        })
    }

    /**
     * The callback runs before removal, so the task is still stored while the observer handles its
     * last event.
     */
    fun performLastAction(taskId: Long, action: () -> Unit) {
        action.invoke()
        synchronized(this) {
            storedObservers.remove(taskId)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> executeRxLiveData(liveData: RxLiveData<T>, taskObserver: MvpTaskObserver<T>) {
        taskObserver.taskId = taskIdCounter++
        storedObservers[taskObserver.taskId] = Pair(liveData as RxLiveData<Any>, taskObserver as MvpTaskObserver<Any>)
        // view!! throws when no view is attached, and the cast needs the view to be a
        // LifecycleOwner.
        liveData.observe(view!! as LifecycleOwner, taskObserver)
    }

    private fun operateStoredObservers(isObserveOperation: Boolean) {
        synchronized(this) {
            // Iterates over a copy: observing a started view delivers at once, and a finished task removes itself.
            for (value in storedObservers.values.toList()) {
                if (isObserveOperation) {
                    value.first!!.observe(view!! as LifecycleOwner, value.second!!)
                } else {
                    // Used only from onCleared, which passes false.
                    value.first!!.stopCalculation()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the tasks still stored before the map is emptied; tasks that already finished were
        // removed by performLastAction.
        operateStoredObservers(false)
        storedObservers.clear()
    }

    fun onDestroyView() {
        // Stored tasks are kept here, and the next setView observes them again.
        this.view = null
    }
}
