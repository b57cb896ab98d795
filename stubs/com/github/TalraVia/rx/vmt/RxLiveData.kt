// Stand-in for the outside library com.github.TalraVia.rx.vmt, which no registry serves:
// a LiveData that runs an Rx source once it is first observed and posts its results.
package com.github.TalraVia.rx.vmt

import android.arch.lifecycle.LiveData
import android.os.Handler
import android.os.Looper

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Posts one RxResult per item, RxResult(null, error) on error and RxResult(null, null) on completion.
 * collectAll keeps every result until an observer is active; otherwise only the newest is kept.
 */
class RxLiveData<T> private constructor(
    private val collectAll: Boolean,
    private val notifications: Observable<Notification<T>>
) : LiveData<RxResult<T>>() {

    private val pending = ConcurrentLinkedQueue<RxResult<T>>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var disposable: Disposable? = null

    constructor(observable: Observable<T>, collectAll: Boolean) : this(collectAll, observable.materialize())

    constructor(flowable: Flowable<T>, collectAll: Boolean) : this(flowable.toObservable(), collectAll)

    constructor(single: Single<T>) : this(false, single.materialize().toObservable())

    constructor(maybe: Maybe<T>) : this(false, maybe.materialize().toObservable())

    constructor(completable: Completable) : this(false, completable.materialize<T>().toObservable())

    override fun onActive() {
        if (disposable == null) {
            disposable = notifications.subscribe { post(RxResult(it.value, it.error)) }
        }
        deliverPending()
    }

    fun stopCalculation() {
        disposable?.dispose()
    }

    private fun post(result: RxResult<T>) {
        if (collectAll) {
            pending.add(result)
            mainHandler.post { deliverPending() }
        } else {
            postValue(result)
        }
    }

    private fun deliverPending() {
        while (hasActiveObservers() && pending.isNotEmpty()) {
            value = pending.poll()
        }
    }
}
