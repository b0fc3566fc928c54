/*
 * Serializes updates to a shared value during initialization. Under the mutex, it rejects calls
 * once initState is set and applies the transform to the held value. It writes and keeps the
 * result only when that result differs.
 */
package app.datastore

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

class DataUpdater(
    @JvmField val mutex: Mutex,
    @JvmField val initState: Ref.BooleanRef,
    @JvmField val holder: Ref.ObjectRef<Any>,
    @JvmField val store: DataStoreImpl
) {
    suspend fun updateData(transform: suspend (t: Any) -> Any): Any {
        return mutex.withLock {
            check(!initState.element) {
                "InitializerApi.updateData should not be called after initialization is complete."
            }
            val data = transform(holder.element)
            // Equality, not identity, decides the write, so a result equal to the held value skips
            // writeData.
            if (data != holder.element) {
                store.writeData(data)
                holder.element = data
            }
            holder.element
        }
    }
}
