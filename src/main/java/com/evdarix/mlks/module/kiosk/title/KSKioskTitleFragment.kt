package com.evdarix.mlks.module.kiosk.title

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.R
import com.evdarix.mlks.core.utilities.KSDateFormatter
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.kiosk.catalog.views.KSCoverCellView
import com.evdarix.mlks.reader.ReaderManager
import io.realm.RealmRecyclerViewAdapter

/**
 * A page of the title pager: the title's issues. A tap on an issue whose release has content opens
 * it in the reader, unless the issue is locked (not free and no right covers it); a tap that ends a
 * scroll of the pager's header opens nothing.
 */
class KSKioskTitleFragment : KSFragment() {

    private var title: KCTitle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = Utils.getRealmInstance().where(KCTitle::class.java)
            .equalTo("objectId", requireArguments().getString(ARG_TITLE_ID))
            .findFirst()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val cellWidth = rootActivity.appConfiguration.catalogCategoryCellWidth(ctx)
        val columns = maxOf(2, resources.displayMetrics.widthPixels / cellWidth)
        return RecyclerView(ctx).apply {
            layoutManager = GridLayoutManager(ctx, columns)
            val title = title ?: return@apply
            adapter = object : RealmRecyclerViewAdapter<KCIssue, KSCoverCellView.Holder>(KSCoverCellView.issuesOf(title), true) {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = KSCoverCellView.Holder(KSCoverCellView(ctx))

                override fun onBindViewHolder(holder: KSCoverCellView.Holder, position: Int) {
                    val issue = getItem(position) ?: return
                    val date = issue.date?.let { KSDateFormatter.getFullFormatter().format(it) }
                    holder.cell.bind(KCIssue.coverLarge(issue), listOfNotNull(issue.name, date).joinToString("\n"))
                    holder.cell.setOnClickListener { onIssueClick(issue, holder.cell) }
                }
            }
        }
    }

    private fun onIssueClick(issue: KCIssue, cell: KSCoverCellView) {
        if (didScrollInLastGesture || issue.status == KCIssue.STATUS_LOCKED) return
        val release = issue.releases.firstOrNull { it.contentPath != null } ?: return
        val activity = rootActivity
        ReaderManager.openReader(activity.appConfiguration, activity, issue, release, activity.ksEvents, cell.cover)
    }

    override fun getTitle(ctx: Context): String? = title?.name ?: ctx.getString(R.string.ks_kiosk_title)

    companion object {
        private const val ARG_TITLE_ID = "TITLE_OBJECTID"

        /**
         * Whether the current or last touch gesture scrolled the pager; set by the pager.
         */
        private var didScrollInLastGesture = false

        @JvmStatic
        fun setDidScrollInLastGesture(didScroll: Boolean) {
            didScrollInLastGesture = didScroll
        }

        @JvmStatic
        fun newInstance(title: KCTitle): Fragment = KSKioskTitleFragment().apply {
            arguments = Bundle().apply { putString(ARG_TITLE_ID, title.objectId) }
        }
    }
}
