/*
 * A Glide transformation that scales by the larger of the two ratios, so both sides cover the
 * target. It then cuts a target-sized window centred horizontally and starting at the top row. All
 * instances are equal and share one cache key.
 */
package app.image

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Scales a cover so that it fills the target, cropping from the top so the title stays visible.
 */
class CoverTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width == outWidth && toTransform.height == outHeight) return toTransform
        // A 100x200 source into 300x300 gets scale 3: it becomes 300x600 and is cut to its top 300
        // rows. A 200x100 source into 100x100 gets scale 1 and is cut to columns 50 to 149.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val scaled = Bitmap.createScaledBitmap(
            toTransform,
            maxOf(outWidth, (toTransform.width * scale).toInt()),
            maxOf(outHeight, (toTransform.height * scale).toInt()),
            true
        )
        val left = (scaled.width - outWidth) / 2
        return Bitmap.createBitmap(scaled, left, 0, outWidth, outHeight)
    }

    override fun equals(other: Any?) = other is CoverTransformation

    override fun hashCode() = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // ID feeds Glide's disk cache key, so cached results stay matched to this transformation.
        messageDigest.update(ID.toByteArray())
    }

    private companion object {
        const val ID = "app.image.CoverTransformation"
    }
}
