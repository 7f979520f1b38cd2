package util

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hands Glide's result to the callback on the main thread: the resource and no error on success,
 * null and the error on failure. With submit() Glide answers on its own worker thread.
 */
class GlideRequestListener<T>(
    private val callback: (T?, GlideException?) -> Unit
) : RequestListener<T> {

    private val handler = Handler(Looper.getMainLooper())

    override fun onResourceReady(
        resource: T?,
        model: Any?,
        target: Target<T>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        handler.post { callback(resource, null) }
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>?,
        isFirstResource: Boolean
    ): Boolean {
        handler.post { callback(null, e) }
        return false
    }
}
