/*
 * Binds a loading placeholder row. applyTheme colors its separator and gives the same tint to all
 * four placeholder line shapes, and onModelBound passes a SeparatorModel's shimmer state to the
 * shimmer layout.
 */
package app.summary.holder

import android.util.Log
import android.view.View
import app.layout.SummaryLoadingBinding
import listing.SummaryArticleAdapter
import logging.ReaderLog
import models.SeparatorModel
import theme.ThemeColors

internal class DividerViewHolder(
    view: View
) : SummaryArticleAdapter.BaseViewHolder(view) {

    /**
     * The binding is created once per holder, so later theme and bind calls reuse the same view
     * references.
     */
    private val binding = SummaryLoadingBinding.bind(view)

    override fun applyTheme(model: SummaryArticleAdapter.ItemModel) {
        val context = itemView.context
        val displayMode = model.displayMode

        binding.separator.setBackgroundColor(ThemeColors.getColorThemeSeparator(displayMode, context))

        val shapeTint = ThemeColors.getColorThemeLoadingItem(displayMode, context)

        binding.firstLine.backgroundTintList = shapeTint
        binding.secondLine.backgroundTintList = shapeTint
        binding.thirdLine.backgroundTintList = shapeTint
        binding.fourthLine.backgroundTintList = shapeTint
    }

    override fun onModelBound(model: SummaryArticleAdapter.ItemModel) {
        // Any other model type is logged and ignored, so the shimmer keeps its previous state.
        if (model !is SeparatorModel) {
            Log.e(ReaderLog.getTag(), "onModelBound: model wrong type $model")
            return
        }
        binding.shimmerLayout.bind(model.getShimmerState())
    }

}
