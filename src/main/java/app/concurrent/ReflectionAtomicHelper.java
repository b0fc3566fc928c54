/*
 * Performs the atomic updates a future needs on its value, its waiter list and its listener list,
 * plus a waiter's thread and next link, through field updaters passed in at construction. Each
 * compare-and-set method retries while the field still holds the expected value, so it returns
 * false only after it has seen a different value. The two put methods use lazySet, an ordered
 * write that other threads may see later than a plain volatile write.
 */
package app.concurrent;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import atomic.AtomicHelper;

public final class ReflectionAtomicHelper extends AtomicHelper {
    public final AtomicReferenceFieldUpdater waiterThread;
    public final AtomicReferenceFieldUpdater value;
    public final AtomicReferenceFieldUpdater waiters;
    public final AtomicReferenceFieldUpdater listeners;
    public final AtomicReferenceFieldUpdater waiterNext;

    /**
     * The parameter order differs from the field declaration order: thread, next, waiters,
     * listeners, then value. Each updater must target its matching field, or the compare-and-set
     * methods act on the wrong field.
     */
    public ReflectionAtomicHelper(AtomicReferenceFieldUpdater waiterThread,
                                  AtomicReferenceFieldUpdater waiterNext,
                                  AtomicReferenceFieldUpdater waiters,
                                  AtomicReferenceFieldUpdater listeners,
                                  AtomicReferenceFieldUpdater value) {
        this.waiterThread = waiterThread;
        this.waiterNext = waiterNext;
        this.waiters = waiters;
        this.listeners = listeners;
        this.value = value;
    }

    @Override
    public final boolean casListeners(BaseFuture future, Listener expect, Listener newd) {
        do {
            if (listeners.compareAndSet(future, expect, newd)) {
                return true;
            }
        } while (listeners.get(future) == expect);
        return false;
    }

    @Override
    public final boolean casWaiters(BaseFuture future, Waiter expect, Waiter newd) {
        do {
            if (waiters.compareAndSet(future, expect, newd)) {
                return true;
            }
        } while (waiters.get(future) == expect);
        return false;
    }

    @Override
    public final boolean casValue(BaseFuture future, Object expect, Object newd) {
        do {
            if (value.compareAndSet(future, expect, newd)) {
                return true;
            }
        } while (value.get(future) == expect);
        return false;
    }

    @Override
    public final void putThread(Waiter waiter, Thread newd) {
        waiterThread.lazySet(waiter, newd);
    }

    @Override
    public final void putNext(Waiter waiter, Waiter newd) {
        waiterNext.lazySet(waiter, newd);
    }
}
