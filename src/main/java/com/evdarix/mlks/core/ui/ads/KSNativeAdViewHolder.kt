package com.evdarix.mlks.core.ui.ads

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a native ad view (a KSINativeAdView) in a list.
 */
class KSNativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val view: View?
        get() = itemView
}
