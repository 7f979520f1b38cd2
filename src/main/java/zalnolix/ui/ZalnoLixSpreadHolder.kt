/*
 * Flat-plan cell for a two-page spread: bind loads the left and right thumbnails, each with its
 * own BitmapRequest, marks the selection and labels the cell with both page numbers. Both images
 * share one click listener, and each image passes its own page.
 */
package zalnolix.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import app.layout.PageSelectorBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import assets.AssetsRepository
import assets.BitmapRequest
import listener.FlatPlanPageClickListener

class ZalnoLixSpreadHolder(
    view: View,
    assetsRepository: AssetsRepository
) : BasePageViewHolder(view, assetsRepository) {

    private val binding: PageSelectorBinding = PageSelectorBinding.bind(view)

    /**
     * Both are assigned in bind, so cancelTasks must come after a bind. It cancels the left page's
     * request first, then the right.
     */
    private lateinit var firstPageUICancellableTask: BitmapRequest<Bitmap>
    private lateinit var secondPageUICancellableTask: BitmapRequest<Bitmap>

    override fun cancelTasks() {
        firstPageUICancellableTask.cancel()
        secondPageUICancellableTask.cancel()
    }

    @SuppressLint("SetTextI18n")
		fun bind(
        leftPage: Page,
        rightPage: Page,
        isSelected: Boolean,
        zalnoLixPageClickListener: FlatPlanPageClickListener?
    ) {
        firstPageUICancellableTask = BitmapRequest<Bitmap>()
        secondPageUICancellableTask = BitmapRequest<Bitmap>()

        loadPageImage(binding.leftPageImage, leftPage, zalnoLixPageClickListener, firstPageUICancellableTask)
        loadPageImage(binding.rightPageImage, rightPage, zalnoLixPageClickListener, secondPageUICancellableTask)
        updateSelection(isSelected)
        // For pages 4 and 5 the label reads 4-5.
        binding.pageIndicator.text = "${leftPage.number}-${rightPage.number}"
    }

    /**
     * Same rule as the single-page cell: the marker and the text color follow isSelected.
     */
    fun updateSelection(isSelected: Boolean) {
			val color = if (isSelected) {
					binding.selected.show()
					R.color.or_flat_plan_selected_color
			} else {
					binding.selected.hide()
					R.color.or_flat_plan_text_color
			}
			binding.pageIndicator.setTextColor(ContextCompat.getColor(itemView.context, color))
    }
}
