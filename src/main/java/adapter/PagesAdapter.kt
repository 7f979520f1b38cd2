/*
 * Turns page items into pager items through toSpreads, using the double-page flag and display
 * options, and binds each item to a PageViewHolder. Those setters only store values that
 * submitList or onBindViewHolder read, so they must be called before submitList to shape the
 * spreads. The shared bitmap is handed over once, then dropped.
 */
package adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import assets.AssetsRepository
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import model.PageDisplayOptions
import model.PageItem
import model.toSpreads
import zalnolix.ui.PageViewHolder

/**
 * The page pager: one zoomable page, or a spread of two in double-page mode, an item. The shared
 * cover bitmap stands in for the first page until its own image is loaded.
 */
class PagesAdapter(
    private val shouldEnableLongPress: Boolean,
    private val assetsRepository: AssetsRepository,
    private var sharedBitmap: Bitmap?,
    private val onPagesViewClicked: () -> Unit,
    private val onEnrichmentClicked: (Box) -> Unit
) : RecyclerView.Adapter<PageViewHolder>() {

    /**
     * Read only in submitList.
     */
    private var isDoublePageMode = false
    private var direction = PageDirection.LEFT_TO_RIGHT
    private var options = PageDisplayOptions()
    private var spreads: List<List<Page>> = emptyList()

    fun setDoublePageMode(isDoublePageMode: Boolean) {
        this.isDoublePageMode = isDoublePageMode
    }

    fun setDirection(direction: PageDirection) {
        this.direction = direction
    }

    fun setPageDisplayOptions(options: PageDisplayOptions) {
        this.options = options
    }

    fun submitList(items: List<PageItem>) {
        // Only the pages are kept from the items.
        spreads = items.map { it.page }.toSpreads(isDoublePageMode, options)
        notifyDataSetChanged()
    }

    override fun getItemCount() = spreads.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.or_pdf_page, parent, false),
        onPagesViewClicked,
        onEnrichmentClicked,
        shouldEnableLongPress,
        assetsRepository
    )

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val pages = spreads[position]
        // The check uses the spread's first page before any reversal, so a right-to-left spread
        // that starts at page 1 still gets the bitmap.
        if (pages.first().number == 1) {
            holder.setPageBitmap(sharedBitmap)
            // Cleared after the first such bind, so the bitmap goes to one holder only and any
            // later bind of that item passes null.
            sharedBitmap = null
        }
        // A right-to-left spread shows its second page on the left.
        holder.bindPages(if (direction == PageDirection.RIGHT_TO_LEFT) pages.reversed() else pages)
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        // Clears the holder's page before it is reused for another position.
        holder.resetPage()
    }
}
