// Stand-in for the RxLife library (RxJava 3 flavour; not served by any registry): only the members this app calls;
// an Observable whose subscription is disposed when its Lifecycle reaches ON_DESTROY (or is already destroyed).
package com.rxjava.rxlife;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final Lifecycle lifecycle;

    ObservableLife(Observable<T> upstream, Lifecycle lifecycle) {
        this.upstream = upstream;
        this.lifecycle = lifecycle;
    }

    public void subscribe(Observer<? super T> observer) {
        upstream.subscribe(new LifeObserver<T>(observer, lifecycle));
    }

    public Disposable subscribe(Consumer<? super T> next, Consumer<? super Throwable> error) {
        DisposableObserver<T> observer = new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                try {
                    next.accept(t);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    dispose();
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    error.accept(e);
                } catch (Throwable e2) {
                    Exceptions.throwIfFatal(e2);
                    RxJavaPlugins.onError(new CompositeException(e, e2));
                }
            }

            @Override
            public void onComplete() {
            }
        };
        subscribe(observer);
        return observer;
    }

    private static final class LifeObserver<T> implements Observer<T>, Disposable, LifecycleEventObserver {
        private final Observer<? super T> downstream;
        private final Lifecycle lifecycle;
        private Disposable upstream;
        private volatile boolean disposed;

        LifeObserver(Observer<? super T> downstream, Lifecycle lifecycle) {
            this.downstream = downstream;
            this.lifecycle = lifecycle;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            onMain(() -> {
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) dispose();
                else if (!disposed) lifecycle.addObserver(this);
            });
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            if (!disposed) downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            if (disposed) return;
            disposed = true;
            release();
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (disposed) return;
            disposed = true;
            release();
            downstream.onComplete();
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) dispose();
        }

        @Override
        public void dispose() {
            if (disposed) return;
            disposed = true;
            upstream.dispose();
            release();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        private void release() {
            onMain(() -> lifecycle.removeObserver(this));
        }

        private static void onMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) r.run();
            else AndroidSchedulers.mainThread().scheduleDirect(r);
        }
    }
}
