package com.evdarix.mlks.module.kiosk.catalog.views

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.R

/**
 * A cover with its caption: a title (its latest issue's cover) or an issue.
 */
class KSCoverCellView(context: Context) : LinearLayout(context) {

    val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    val caption = TextView(context).apply {
        gravity = Gravity.CENTER
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        setTextColor(ContextCompat.getColor(context, R.color.ks_category_title))
    }

    init {
        orientation = VERTICAL
        val padding = resources.displayMetrics.density.times(6).toInt()
        setPadding(padding, padding, padding, padding)
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.ks_cover_height)))
        addView(caption, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(coverUrl: String?, text: String?) {
        caption.text = text
        Glide.with(context).load(coverUrl).placeholder(R.drawable.ks_cover_placeholder).into(cover)
    }

    fun bind(title: KCTitle) = bind(latestIssue(title)?.let { KCIssue.coverLarge(it) }, title.name)

    class Holder(val cell: KSCoverCellView) : RecyclerView.ViewHolder(cell)

    companion object {
        /**
         * The issues of a title, through its versions, in catalog order.
         */
        fun issuesOf(title: KCTitle) = Utils.getRealmInstance().where(KCIssue::class.java)
            .equalTo("version.title.objectId", title.objectId)
            .findAll()
            .sort("position")

        fun latestIssue(title: KCTitle): KCIssue? = issuesOf(title).firstOrNull()
    }
}
