package com.evdarix.mlks.module.kiosk

import android.content.Context
import androidx.core.content.ContextCompat
import com.evdarix.mlks.R
import com.google.android.material.tabs.TabLayout

/**
 * The title pager's tabs: scrollable, in the kiosk's colours.
 */
class CustomTabLayout(context: Context) : TabLayout(context) {
    init {
        tabMode = MODE_SCROLLABLE
        val color = ContextCompat.getColor(context, R.color.ks_category_title)
        setTabTextColors(ContextCompat.getColor(context, R.color.ks_cover_placeholder), color)
        setSelectedTabIndicatorColor(color)
        setBackgroundColor(ContextCompat.getColor(context, R.color.ks_category_background_even))
    }
}
