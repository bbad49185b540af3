/*
 * Stand-in for Anko's async helpers (org.jetbrains.anko, anko-commons), which no registry serves:
 * doAsync runs a block on a background thread, and uiThread inside it runs a block on the main
 * thread with the receiver of doAsync, unless that receiver has been garbage-collected meanwhile.
 */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Runs task on a background thread; an exception it throws goes to exceptionHandler when one is
 * given, and is otherwise kept in the returned Future.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            if (exceptionHandler == null) throw thr
            exceptionHandler(thr)
        }
    }
}

/**
 * Runs f on the main thread with doAsync's receiver; returns false when the receiver is gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(ref)
    } else {
        mainHandler.post { f(ref) }
    }
    return true
}
