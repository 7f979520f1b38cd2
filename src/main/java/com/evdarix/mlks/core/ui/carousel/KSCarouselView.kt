package com.evdarix.mlks.core.ui.carousel

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide
import com.evdarix.mlks.R

/**
 * The marketing view: the stored carousels' slides side by side, each its background image for the
 * screen's size (small below 600dp wide).
 */
class KSCarouselView(context: Context, slides: List<KCCarouselSlide>) : HorizontalScrollView(context) {

    init {
        val small = resources.configuration.screenWidthDp < 600
        val row = LinearLayout(context)
        slides.forEach { slide ->
            val image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                contentDescription = slide.action
            }
            row.addView(image, LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, LayoutParams.MATCH_PARENT))
            val url = if (small) slide.smallScreenBackgroundUrl ?: slide.largeScreenBackgroundUrl
                      else slide.largeScreenBackgroundUrl ?: slide.smallScreenBackgroundUrl
            Glide.with(context).load(url).placeholder(R.drawable.ks_cover_placeholder).into(image)
        }
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }
}
