/*
 * Creates one T from the creator on the first request and returns that same object afterwards, so
 * arg only matters on that first call. A lock-free read is checked again under the lock, so
 * concurrent first calls create it once.
 */
package com.zalvozo.baselib

// Lazily creates a single instance with double-checked locking
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    @Volatile
    private var instance: T? = null
    private var creator: ((A) -> T)? = creator

    fun getInstance(arg: A): T {
        val existing = instance
        if (existing != null) {
            return existing
        }

        return synchronized(this) {
            val existingLocked = instance
            if (existingLocked != null) {
                existingLocked
            } else {
                val created = creator!!(arg)
                instance = created
                // Releases the creator and whatever it captures; instance is already set, so the
                // creator is never needed again.
                creator = null
                created
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getInstanceKeepingCreator(arg: A): T {
        var instance: T? = instance
        if (instance == null) {
            synchronized(this) {
                instance = this.instance
                if (instance == null) {
                    instance = creator!!(arg)
                    this.instance = instance
                }
            }
        }
        return instance as T
    }
}
