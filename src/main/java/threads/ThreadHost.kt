package threads

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A thread with its own looper: work posted to its handler runs there one at a time.
 */
class ThreadHost(name: String) {
    private val thread = HandlerThread(name).apply { start() }
    private val handler = Handler(thread.looper)

    fun getHandler(): Handler? = handler

    companion object {
        private var executor: ExecutorService? = null

        /**
         * Runs the scheduled tile tasks. Shut down when the reader finishes; the next reader gets
         * a new one.
         */
        @JvmStatic
        val pool: ExecutorService
            @Synchronized get() = executor?.takeUnless { it.isShutdown }
                ?: Executors.newSingleThreadExecutor().also { executor = it }
    }
}
