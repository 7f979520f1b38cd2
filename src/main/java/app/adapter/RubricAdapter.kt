/*
 * A ListAdapter of rubric models with two view types: a text item for a model with a rubric, and a
 * loading item, bound with its shimmer state, for one without. The selected position is kept apart
 * from the list and redrawn through notifyItemChanged. Clicks run the model's stored action.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.layout.RubricLoadingBinding
import app.layout.TextViewBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.inflate

/**
 * The summary's strip of rubrics; the selected one is highlighted. A model without a rubric is a
 * loading placeholder.
 */
class RubricAdapter : ListAdapter<RubricAdapter.RubricModel, RecyclerView.ViewHolder>(DIFF) {

    data class RubricModel(val rubric: String?, val shimmerState: Boolean = false) {
        /**
         * Declared in the body, so it is outside equals, hashCode and copy; two models that differ
         * only in their action compare equal.
         */
        var clickAction: (() -> Unit)? = null

        fun onClick(action: () -> Unit) {
            clickAction = action
        }
    }

    private var selectedPosition = 0

    /**
     * Both the old and the new position are rebound: selecting 2 while 0 is selected redraws 0 and
     * 2. Selection is by position and stays the same when a new list is submitted.
     */
    fun select(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int) = if (getItem(position).rubric == null) LOADING else RUBRIC

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == LOADING) LoadingHolder(parent.inflate(R.layout.or_summary_rubric_loading))
        else RubricHolder(parent.inflate(R.layout.or_summary_rubric_item))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position)
        when (holder) {
            is RubricHolder -> {
                holder.binding.textView.text = model.rubric
                holder.binding.textView.isSelected = position == selectedPosition
                // The action is read at click time, so an action set by onClick after binding
                // still runs.
                holder.itemView.setOnClickListener { model.clickAction?.invoke() }
            }
            is LoadingHolder -> holder.binding.root.bind(model.shimmerState)
        }
    }

    class RubricHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = TextViewBinding.bind(view)
    }

    class LoadingHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = RubricLoadingBinding.bind(view)
    }

    private companion object {
        const val RUBRIC = 0
        const val LOADING = 1

        val DIFF = object : DiffUtil.ItemCallback<RubricModel>() {
            // Identity and content both use data-class equality, so an item whose rubric or
            // shimmerState changes is treated as removed and inserted.
            override fun areItemsTheSame(oldItem: RubricModel, newItem: RubricModel) = oldItem == newItem
            override fun areContentsTheSame(oldItem: RubricModel, newItem: RubricModel) = oldItem == newItem
        }
    }
}
