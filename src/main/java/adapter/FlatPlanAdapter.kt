/*
 * Feeds a RecyclerView strip of page thumbnails, grouped by toSpreads into spreads of one or two
 * pages, and keeps one spread marked as current. submitList rebuilds the spread list and rebinds
 * everything. setCurrentPage marks the old and new spread with a selection payload, so only the
 * highlight is redrawn. The view type of a position is the size of its spread: two pages get a
 * spread holder, any other size a single-page holder. Direction and the click listener are read at
 * bind time.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import assets.AssetsRepository
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import listener.FlatPlanPageClickListener
import model.toSpreads
import zalnolix.ui.BasePageViewHolder
import zalnolix.ui.SinglePageHolder
import zalnolix.ui.ZalnoLixSpreadHolder

/**
 * The flat-plan strip: thumbnails of single pages, or of spreads when double pages are enabled,
 * with the current page marked.
 */
class FlatPlanAdapter(
    private val enabledDoublePage: Boolean,
    private val assetsRepository: AssetsRepository
) : RecyclerView.Adapter<BasePageViewHolder>() {

    /**
     * Each inner list is one strip item, and strip positions index this list.
     */
    private var spreads: List<List<Page>> = emptyList()
    /**
     * A page number, not a strip position; positionOf maps it to a position.
     */
    private var currentPage = 1
    private var direction = PageDirection.LEFT_TO_RIGHT
    private var listener: FlatPlanPageClickListener? = null

    fun setOnPageClickListener(listener: FlatPlanPageClickListener) {
        this.listener = listener
    }

    fun setDirection(direction: PageDirection) {
        this.direction = direction
    }

    fun submitList(pages: List<Page>) {
        spreads = pages.toSpreads(enabledDoublePage)
        notifyDataSetChanged()
    }

    /**
     * The strip position of pageNumber, or of the current page without one.
     */
    fun positionOf(pageNumber: Int? = null): Int {
        val number = pageNumber ?: currentPage
        // Returns -1 when no spread holds the number, for example on an empty list. With spreads
        // [[1],[2,3],[4,5]], page 3 gives position 1.
        return spreads.indexOfFirst { spread -> spread.any { it.number == number } }
    }

    fun setCurrentPage(pageNumber: Int) {
        // The old position must be looked up before currentPage changes, since positionOf without
        // an argument reads it. Going from page 1 to page 3 in the example above notifies
        // positions 0 and 1.
        val old = positionOf()
        currentPage = pageNumber
        // Skipped for -1, so no position outside the list is notified.
        if (old >= 0) notifyItemChanged(old, SELECTION)
        positionOf().takeIf { it >= 0 }?.let { notifyItemChanged(it, SELECTION) }
    }

    override fun getItemCount() = spreads.size

    override fun getItemViewType(position: Int) = spreads[position].size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 2) {
            ZalnoLixSpreadHolder(inflater.inflate(R.layout.or_page_selector, parent, false), assetsRepository)
        } else {
            SinglePageHolder(inflater.inflate(R.layout.or_page_item, parent, false), assetsRepository)
        }
    }

    override fun onBindViewHolder(holder: BasePageViewHolder, position: Int, payloads: MutableList<Any>) {
        // A bind without payloads is a full bind. With the selection payload, only the highlight
        // is updated and the thumbnails stay as loaded.
        if (payloads.isEmpty()) return onBindViewHolder(holder, position)
        val isSelected = position == positionOf()
        when (holder) {
            is SinglePageHolder -> holder.updateSelection(isSelected)
            is ZalnoLixSpreadHolder -> holder.updateSelection(isSelected)
        }
    }

    override fun onBindViewHolder(holder: BasePageViewHolder, position: Int) {
        val pages = spreads[position]
        val isSelected = position == positionOf()
        when (holder) {
            is SinglePageHolder -> holder.bind(pages[0], isSelected, listener)
            is ZalnoLixSpreadHolder -> if (direction == PageDirection.RIGHT_TO_LEFT) {
                // Right to left, the spread's second page is passed first.
                holder.bind(pages[1], pages[0], isSelected, listener)
            } else {
                holder.bind(pages[0], pages[1], isSelected, listener)
            }
        }
    }

    override fun onViewRecycled(holder: BasePageViewHolder) {
        // Tasks are cancelled only on holders that report isLoaded.
        if (holder.isLoaded) holder.cancelTasks()
    }

    private companion object {
        const val SELECTION = "selection"
    }
}
