/*
 * Holds released bitmaps of one size in a queue, so acquire can hand them out again before
 * creating new ones. Every method locks the pool, so it can be shared across threads.
 */
package pool

import android.graphics.Bitmap
import java.util.ArrayDeque

/**
 * Reuses bitmaps of one size and config: up to capacity released bitmaps are kept for the next
 * acquire, others are recycled.
 */
class BitmapPool(private val width: Int, private val height: Int, private val config: Bitmap.Config) {
    private val free = ArrayDeque<Bitmap>()
    /**
     * Capacity starts at 0, so until setCapacity is called every released bitmap is recycled.
     */
    private var capacity = 0

    @Synchronized
    fun setCapacity(capacity: Int) {
        this.capacity = capacity
        // Lowering the capacity recycles the kept bitmaps above it, oldest first.
        while (free.size > capacity) free.poll()?.recycle()
    }

    /** A kept bitmap, or a new one; it may throw OutOfMemoryError. */
    @Synchronized
    fun acquire(): Bitmap? = free.poll() ?: Bitmap.createBitmap(width, height, config)

    @Synchronized
    fun release(bitmap: Bitmap) {
        if (bitmap.isRecycled) return
        // A bitmap is kept only when the pool is below capacity and the bitmap's width and height
        // match the pool's. Otherwise it is recycled at once.
        if (free.size < capacity && bitmap.width == width && bitmap.height == height) {
            free.add(bitmap)
        } else {
            bitmap.recycle()
        }
    }

    @Synchronized
    fun clear() {
        // Clearing leaves the capacity as it was, so later releases are kept again.
        free.forEach { it.recycle() }
        free.clear()
    }
}
