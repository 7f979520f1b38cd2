/*
 * Base for flat-plan holders that show page thumbnails: loadPageImage sizes an ImageView to the
 * page's ratio, shows a placeholder, and puts the bitmap in when the repository's request
 * succeeds. Subclasses own the BitmapRequest objects and cancel them in cancelTasks.
 */
package zalnolix.ui

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.size
import assets.AssetsRepository
import assets.BitmapRequest
import listener.FlatPlanPageClickListener

abstract class BasePageViewHolder(
    view: View,
    val assetsRepository: AssetsRepository
) : RecyclerView.ViewHolder(view) {

    var isLoaded: Boolean = false

    abstract fun cancelTasks()

    fun loadPageImage(
        pageImageView: ImageView,
        page: Page,
        zalnoLixPageClickListener: FlatPlanPageClickListener?,
        uiCancellableTask: BitmapRequest<Bitmap>
    ) {
        // Setting dimensionRatio before the bitmap arrives lets the constraint layout size the
        // view from page.ratio, and the params are assigned back so the change is applied.
        with(pageImageView.layoutParams as ConstraintLayout.LayoutParams) {
            dimensionRatio = page.ratio.toString()
            pageImageView.layoutParams = this
        }

        pageImageView.setImageResource(R.drawable.or_zalnolix_holder)

        // Only onSuccessListener is overridden here, so the placeholder stays unless a bitmap
        // arrives.
        uiCancellableTask.setListener(object : BaseListener<Bitmap> {
            override fun onSuccessListener(item: Bitmap) {
                pageImageView.setImageBitmap(item)
            }
        })

        assetsRepository.loadPageBitmap(
            itemView.context,
            page.number,
            pageImageView.size,
            uiCancellableTask
        )
        pageImageView.setOnClickListener { zalnoLixPageClickListener?.onPageClicked(page) }
        // Set once the request is issued, not when the bitmap arrives.
        isLoaded = true
    }
}
