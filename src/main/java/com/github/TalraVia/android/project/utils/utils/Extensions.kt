/*
 * Kotlin extension helpers for Android support-library code: conditional values, finding, showing
 * and dismissing fragments by tag, resource and version-dependent lookups, state selectors built
 * from vector drawables, and presenters obtained through the ViewModel machinery. Several helpers
 * pick between a newer and an older platform call by Build.VERSION.SDK_INT. The dialog helpers use
 * the tag as their only key, so showDialog and dismissDialog must be given the same tag.
 * getButtonVectorSelector feeds an ordered map into getVectorSelector, which turns each entry into
 * one state of a StateListDrawable.
 */
package com.github.TalraVia.android.project.utils.utils

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.FontRes
import android.support.annotation.IntegerRes
import android.support.annotation.StringRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.Html
import android.view.View
import android.widget.Toast

import com.github.TalraVia.android.project.utils.core.MvpPresenterImplKt

import java.util.Locale

/**
 * Returns yes when the receiver is true, else no; for example, false.then("a", "b") gives "b".
 */
fun <T> Boolean.then(yes: T, no: T): T? = if (this) yes else no

fun <T> Boolean.thenVoid(yes: T, no: T): T = if (this) yes else no

/**
 * The single-value form yields null for false, so it pairs with ?: to supply a fallback.
 */
fun <T> Boolean.then(param: T) = if (this) param else null

fun <T : Fragment> Fragment.findFragmentByTag(tag: String): T? = activity?.findFragmentByTag<T>(tag)

@Suppress("UNCHECKED_CAST")
fun <T : Fragment> FragmentActivity.findFragmentByTag(tag: String): T? =
    supportFragmentManager.findFragmentByTag(tag) as T?

fun FragmentManager.dismissDialog(tag: String): Boolean {
    // Returns true only when a fragment with this tag was found and dismissed; an unknown tag does
    // nothing and returns false.
    val fmt = findFragmentByTag(tag) as DialogFragment?

    return when {
        fmt == null -> false
        else -> {
            fmt.dismiss()
            true
        }
    }
}

inline fun <T : DialogFragment> FragmentManager.showDialog(fmt: () -> T, tag: String) {
    // The function is inline and fmt is a lambda, so the fragment is only constructed when no
    // fragment already holds the tag; a second call with the same tag does nothing.
    val existingFragment = findFragmentByTag(tag)

    when {
        existingFragment != null -> return
        else -> {
            beginTransaction().add(fmt(), tag).commitAllowingStateLoss()
            // Running pending transactions registers the fragment at once, so an immediate repeat
            // call finds it by tag and does not add a duplicate.
            executePendingTransactions()
        }
    }
}

fun String.fromHtml(text: String): CharSequence {
    return when {
        // FROM_HTML_MODE_LEGACY is used on N and above; older versions only have the one-argument
        // form.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        else -> Html.fromHtml(text)
    }
}

fun Context.getPrefs(filename: String) =
    applicationContext.getSharedPreferences(filename, Context.MODE_PRIVATE)

fun Context.getCurrentLocale(): Locale {
    // The check is strictly greater than N, so devices on N itself read the older
    // configuration.locale field; newer ones take the first entry of the locale list.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
        this.resources.configuration.locales.get(0)
    else
        this.resources.configuration.locale
}

@ColorInt
fun Context.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.colorState(@ColorRes colorRes: Int): ColorStateList? = ContextCompat.getColorStateList(this, colorRes)

fun Context.font(@FontRes fontRes: Int): Typeface? = ResourcesCompat.getFont(this, fontRes)

fun Context.integer(@IntegerRes intRes: Int): Int = this.resources.getInteger(intRes)

fun Context.typeface(array: TypedArray, index: Int): Typeface? =
    when {
        // From O on, TypedArray can resolve fonts itself; older versions go through the resource
        // id and ResourcesCompat.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> array.getFont(index)
        else -> getTypefaceFromAttrs(array, index)
    }

fun Context.getTypefaceFromAttrs(array: TypedArray, index: Int): Typeface? {
    when {
        // An unset attribute gives null without a lookup; otherwise the id is read with -1 as the
        // fallback and resolved by font.
        !array.hasValue(index) -> return null
        else -> {
            val id = array.getResourceId(index, -1)
            return font(id)
        }
    }
}

fun Context.showShortToast(@StringRes stringRes: Int) {
    Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show()
}

fun Context.showLongToast(@StringRes stringRes: Int) {
    Toast.makeText(this, stringRes, Toast.LENGTH_LONG).show()
}

fun Context.getVectorDrawable(@DrawableRes drawableRes: Int): VectorDrawableCompat? =
    VectorDrawableCompat.create(resources, drawableRes, theme)

fun Context.getButtonVectorSelector(@DrawableRes pressedRes: Int, @DrawableRes defaultRes: Int): StateListDrawable {
    // Insertion order matters because StateListDrawable uses the first state that matches, so the
    // pressed entry must come before the catch-all one, and LinkedHashMap keeps that order.
    val vectorStateResources = LinkedHashMap<List<Int>, Int>().apply {
        put(listOf(android.R.attr.state_pressed), pressedRes)
        // The empty state set matches any state, so it goes last and acts as the default.
        put(listOf(), defaultRes)
    }

    // The platform's medium animation time sets how long the old state fades out when the state
    // changes.
    return getVectorSelector(vectorStateResources, android.R.integer.config_mediumAnimTime)
}

fun Context.getVectorSelector(
    vectorStateResources: HashMap<List<Int>, Int>,
    @IntegerRes animationTimeRes: Int?
): StateListDrawable {
    val res = StateListDrawable()

    // A null animation resource leaves the exit fade unset.
    animationTimeRes?.let {
        res.setExitFadeDuration(this.resources.getInteger(it))
    }

    // States are added in the map's iteration order; with a LinkedHashMap that is insertion order,
    // so [state_pressed] then [] gives pressed first and default second. Each key list becomes the
    // state int array, and its value the vector resource loaded with this context's theme.
    vectorStateResources.keys.forEach {
        res.addState(it.toIntArray(), getVectorDrawable(vectorStateResources[it]!!))
    }

    return res
}

fun Context.drawable(@DrawableRes drawableRes: Int): Drawable? = ContextCompat.getDrawable(this, drawableRes)

@Suppress("DEPRECATION")
fun View.background(drawable: Drawable) {
    // API 16 added the background setter; older versions need the deprecated
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        background = drawable
    } else {
        setBackgroundDrawable(drawable)
    }
}

fun <T : MvpPresenterImplKt<*>> Fragment.getPresenterInstance(key: String? = null, modelClass: Class<T>): T {
    // The presenter lives in the fragment's ViewModel store, so it is reused across configuration
    // changes. The factory needs the application, so the fragment must be attached to an activity.
    val presenterFactory = ViewModelProviders.of(this, ViewModelProvider.AndroidViewModelFactory(activity!!.application))
    // A null or empty key uses the provider's default key for the class; a non-empty key allows
    // several presenters of the same class under one owner.
    return if (key.isNullOrEmpty())
        presenterFactory.get(modelClass)
    else
        presenterFactory.get(key!!, modelClass)
}

fun <T : MvpPresenterImplKt<*>> FragmentActivity.getPresenterInstance(key: String? = null, modelClass: Class<T>): T {
    // The same lookup is scoped to the activity, so every caller that asks this activity for the
    // same key and class gets one shared instance.
    val presenterFactory = ViewModelProviders.of(this, ViewModelProvider.AndroidViewModelFactory(application))
    return if (key.isNullOrEmpty())
        presenterFactory.get(modelClass)
    else
        presenterFactory.get(key!!, modelClass)
}
