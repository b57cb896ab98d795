/*
 * Declares the presenter contract: getViewState gives its view, and each executeLiveData overload
 * runs one kind of Rx source and hands its results to the matching observer.
 */
package com.github.TalraVia.android.project.utils.core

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
 * Runs Rx tasks whose results reach the observer while the view is started.
 */
interface MvpPresenter<V : MvpView<*>> {
    fun getViewState(): V

    /**
     * Only the multi-item sources, Observable and Flowable, take collectAll.
     */
    fun <T> executeLiveData(observable: Observable<T>, collectAll: Boolean, o: Observer<T>)

    fun <T> executeLiveData(flowable: Flowable<T>, collectAll: Boolean, o: Observer<T>)

    fun <T> executeLiveData(single: Single<T>, o: SingleObserver<T>)

    fun <T> executeLiveData(maybe: Maybe<T>, o: MaybeObserver<T>)

    fun executeLiveData(completable: Completable, o: CompletableObserver)
}
