/*
 * Bundles a Box with a RectF, a page number and a color.
 */
package app.model

import android.graphics.RectF
import com.evdarix.onereader.data.product.Box

data class BoxModel(val box: Box, val rectF: RectF, val pageNumber: Int, val color: Int)
