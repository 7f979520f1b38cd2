/*
 * Carries one image load's listener; cancel flags the request and drops the listener, so deliver
 * and fail ignore any later result.
 */
package assets

import com.evdarix.onereader.repository.BaseListener

/**
 * A pending image load; once cancelled, its listener hears nothing more.
 */
class BitmapRequest<T>(private var listener: BaseListener<T>? = null) {

    /**
     * Volatile because loaders read it from background threads.
     */
    @Volatile
    var isCancelled = false
        private set

    fun setListener(listener: BaseListener<T>) {
        this.listener = listener
    }

    fun cancel() {
        isCancelled = true
        listener = null
    }

    fun deliver(result: T) {
        if (!isCancelled) listener?.onSuccessListener(result)
    }

    fun fail(throwable: Throwable) {
        if (!isCancelled) listener?.onFailure(throwable)
    }
}
