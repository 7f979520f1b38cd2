/*
 * schedule wraps each task in a FutureTask that is tracked by a random UUID and runs on the shared
 * pool. cancel and clear stop tasks that have not started yet.
 */
package tasks

import threads.ThreadHost
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask

/**
 * The pending tile tasks, each run once on [ThreadHost.pool] unless cancelled first.
 */
class TileCache {
    private val tasks = ConcurrentHashMap<UUID, FutureTask<Unit>>()

    fun schedule(task: () -> Unit): UUID {
        val uuid = UUID.randomUUID()
        val future = FutureTask {
            // A task removes itself before it runs. After that, cancel finds nothing, and a
            // running task is never interrupted.
            tasks.remove(uuid)
            task()
        }
        tasks[uuid] = future
        ThreadHost.pool.execute(future)
        return uuid
    }

    fun cancel(uuid: UUID) {
        // cancel(false) on a future that has not started keeps it from running and never
        // interrupts one that has.
        tasks.remove(uuid)?.cancel(false)
    }

    fun clear() {
        // ConcurrentHashMap's key view may be iterated while cancel removes entries.
        tasks.keys.forEach { cancel(it) }
    }
}
