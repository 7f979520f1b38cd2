/*
 * Flat-plan cell for one page: bind makes a fresh BitmapRequest, loads the thumbnail through the
 * base class, marks the selection and shows the page number.
 */
package zalnolix.ui

import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import app.layout.PageItemBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import assets.AssetsRepository
import assets.BitmapRequest
import listener.FlatPlanPageClickListener

class SinglePageHolder(
    view: View,
    assetsRepository: AssetsRepository
) : BasePageViewHolder(view, assetsRepository) {

    private val binding: PageItemBinding = PageItemBinding.bind(view)

    /**
     * Assigned in bind, so cancelTasks must come after a bind; before that the lateinit field is
     * unset and reading it throws.
     */
    private lateinit var uiCancellableTask: BitmapRequest<Bitmap>

    override fun cancelTasks() {
        uiCancellableTask.cancel()
    }

    fun bind(
        page: Page,
        isSelected: Boolean,
        zalnoLixPageClickListener: FlatPlanPageClickListener?
    ) {
        // A new request for each bind, so cancelTasks reaches the load started by the latest bind.
        uiCancellableTask = BitmapRequest<Bitmap>()

        loadPageImage(binding.pageImage, page, zalnoLixPageClickListener, uiCancellableTask)
        updateSelection(isSelected)
        binding.pageIndicator.text = page.number.toString()
    }

    /**
     * When selected, shows the marker and uses the selected text color. Otherwise it hides the
     * marker and uses the plain text color.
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
