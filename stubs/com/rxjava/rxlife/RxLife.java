// Stand-in for the RxLife library (RxJava 3 flavour; not served by any registry): only the members this app calls;
// binds an Observable to a LifecycleOwner: results arrive on the main thread, and it is disposed on ON_DESTROY.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    /** Use as {@code observable.to(RxLife.toMain(owner))}; events are observed on the main thread. */
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream.observeOn(AndroidSchedulers.mainThread()), owner.getLifecycle());
    }
}
