/*
 * Gives view models a navigator that is held only through a weak reference, so the view model
 * never keeps it alive by itself.
 */
package com.fentatix.common.base

import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference

abstract class BaseViewModel<N> : ViewModel() {

    private lateinit var navigatorReference: WeakReference<N>

    open var navigator: N?
        get() = navigatorReference.get()
        set(value) {
            navigatorReference = WeakReference(value)
        }
}
