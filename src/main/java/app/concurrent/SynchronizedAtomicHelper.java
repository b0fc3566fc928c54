/*
 * Gives the same compare-and-set and put operations as the updater-based helper by writing the
 * future's and waiter's fields directly. Each compare-and-set is made atomic by locking on the
 * future itself, and it returns false at once when the field differs, with no retry.
 */
package app.concurrent;

import atomic.AtomicHelper;

public final class SynchronizedAtomicHelper extends AtomicHelper {
    @Override
    public final boolean casWaiters(BaseFuture future, Waiter expect, Waiter newd) {
        // Any other code that synchronizes on the same future object contends with these updates.
        synchronized (future) {
            if (future.waiters == expect) {
                future.waiters = newd;
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean casListeners(BaseFuture future, Listener expect, Listener newd) {
        synchronized (future) {
            if (future.listeners == expect) {
                future.listeners = newd;
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean casValue(BaseFuture future, Object expect, Object newd) {
        synchronized (future) {
            if (future.value == expect) {
                future.value = newd;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void putThread(Waiter waiter, Thread newd) {
        waiter.thread = newd;
    }

    @Override
    public final void putNext(Waiter waiter, Waiter newd) {
        waiter.next = newd;
    }
}
