/*
 * Tests the presenter base class through a HostPresenter bound to HostActivity. It covers how
 * getPresenterInstance scopes instances, that every executeLiveData overload delivers items,
 * completion and errors, which results a recreated view receives, and that destroying the activity
 * ends running subscriptions. Results arrive via the main looper, so each test idles it before
 * asserting.
 */
package com.github.TalraVia.android.project.utils.core

import android.app.Application
import android.os.Looper
import android.support.v4.app.Fragment

import com.github.TalraVia.android.project.utils.HostActivity
import com.github.TalraVia.android.project.utils.utils.getPresenterInstance

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Takes the Application that getPresenterInstance's factory supplies.
 */
class HostPresenter(app: Application) : MvpPresenterImplKt<HostActivity>(app)

/**
 * Records what reaches it, whichever kind of task it observes.
 */
class Recorder<T : Any> : Observer<T>, SingleObserver<T>, MaybeObserver<T>, CompletableObserver {
    /**
     * Each callback appends a tagged entry, so one list keeps the order across all kinds of task.
     */
    val events = ArrayList<String>()

    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: T) { events.add("next $t") }
    override fun onSuccess(t: T) { events.add("success $t") }
    override fun onError(e: Throwable) { events.add("error ${e.message}") }
    override fun onComplete() { events.add("complete") }
}

@RunWith(RobolectricTestRunner::class)
class MvpPresenterImplKtTest {
    private val controller = Robolectric.buildActivity(HostActivity::class.java).setup()

    /**
     * Gets the activity-scoped presenter and attaches the current activity as its view before any
     * task runs.
     */
    private fun presenter() =
        controller.get().getPresenterInstance(modelClass = HostPresenter::class.java).apply { setView(controller.get()) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun presentersAreScopedByOwnerAndKey() {
        val activity = controller.get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()

        val presenter = activity.getPresenterInstance(modelClass = HostPresenter::class.java)
        // Null or empty keys give the default instance; "other" gives a separate one, and a
        // fragment's scope is apart from its activity's.
        assertSame(presenter, activity.getPresenterInstance("", HostPresenter::class.java))
        assertNotSame(presenter, activity.getPresenterInstance("other", HostPresenter::class.java))
        val fragmentPresenter = fragment.getPresenterInstance(modelClass = HostPresenter::class.java)
        assertNotSame(presenter, fragmentPresenter)
        assertSame(fragmentPresenter, fragment.getPresenterInstance(null, HostPresenter::class.java))
        assertNotSame(fragmentPresenter, fragment.getPresenterInstance("other", HostPresenter::class.java))
    }

    @Test
    fun everyKindOfTaskReachesItsObserver() {
        val presenter = presenter()
        val recorder = Recorder<Int>()
        // Expected: tasks deliver in call order, and Maybe.empty and Completable.complete each
        // give only complete.
        presenter.executeLiveData(Observable.just(1, 2), true, recorder)
        presenter.executeLiveData(Flowable.just(3), true, recorder)
        presenter.executeLiveData(Single.just(4), recorder)
        presenter.executeLiveData(Maybe.just(5), recorder)
        presenter.executeLiveData(Maybe.empty<Int>(), recorder)
        presenter.executeLiveData(Completable.complete(), recorder)
        idle()

        assertEquals(listOf("next 1", "next 2", "complete", "next 3", "complete", "success 4", "success 5",
            "complete", "complete"), recorder.events)
    }

    @Test
    fun errorsReachEveryKindOfObserver() {
        val presenter = presenter()
        val recorder = Recorder<Int>()
        val error = IllegalStateException("boom")
        presenter.executeLiveData(Observable.error<Int>(error), true, recorder)
        // collectAll false still lets the error through.
        presenter.executeLiveData(Flowable.error<Int>(error), false, recorder)
        presenter.executeLiveData(Single.error<Int>(error), recorder)
        presenter.executeLiveData(Maybe.error<Int>(error), recorder)
        presenter.executeLiveData(Completable.error(error), recorder)
        idle()

        assertEquals(List(5) { "error boom" }, recorder.events)
    }

    @Test
    fun recreatedViewGetsRunningTasksButNotFinishedOnes() {
        val presenter = presenter()
        val finishing = PublishSubject.create<Int>()
        val running = PublishSubject.create<Int>()
        val runningRecorder = Recorder<Int>()
        val finishedRecorder = Recorder<Int>()
        // finishing completes while the view is away, running emits and completes across
        // recreation, and Maybe.just(5) finishes before the view leaves.
        presenter.executeLiveData(finishing, false, finishedRecorder)
        presenter.executeLiveData(running, true, runningRecorder)
        presenter.executeLiveData(Maybe.just(5), finishedRecorder)
        idle()

        // Events emitted between here and setView are expected to reach the observers once the
        // view is set again.
        presenter.onDestroyView()
        controller.recreate()
        running.onNext(1)
        finishing.onComplete()
        idle()
        val again = controller.get().getPresenterInstance(modelClass = HostPresenter::class.java)
        // The ViewModel store outlives a configuration recreate, so the same presenter comes back.
        assertSame(presenter, again)
        again.setView(controller.get())
        running.onComplete()
        idle()

        assertEquals(listOf("next 1", "complete"), runningRecorder.events)
        // success 5 appears once, so the finished Maybe is not replayed to the restored view,
        // while finishing's completion still arrives.
        assertEquals(listOf("success 5", "complete"), finishedRecorder.events)
    }

    @Test
    fun finishingTheActivityStopsRunningTasks() {
        val running = PublishSubject.create<Int>()
        presenter().executeLiveData(running, false, Recorder())
        idle()
        // hasObservers being true confirms the subject is subscribed before teardown.
        assertTrue(running.hasObservers())

        // Destroying without recreation clears the activity's ViewModels, and the test expects
        // this to dispose the subscription.
        controller.pause().stop().destroy()
        assertFalse(running.hasObservers())
    }
}
