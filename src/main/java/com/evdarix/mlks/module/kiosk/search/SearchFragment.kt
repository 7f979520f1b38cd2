package com.evdarix.mlks.module.kiosk.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.R
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment
import com.evdarix.mlks.module.kiosk.catalog.views.KSCoverCellView

/**
 * Finds the catalog's titles whose name holds the typed text, whatever its case. A found title
 * opens the catalog's pager on it.
 */
class SearchFragment : KSFragment() {

    private var found: List<KCTitle> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val configuration = rootActivity.appConfiguration
        val padding = resources.displayMetrics.density.times(12).toInt()
        val empty = TextView(ctx).apply {
            setText(R.string.ks_search_no_result)
            setPadding(padding, padding, padding, padding)
        }
        val list = RecyclerView(ctx).apply {
            layoutManager = GridLayoutManager(ctx, maxOf(2, resources.displayMetrics.widthPixels / configuration.catalogCategoryCellWidth(ctx)))
            adapter = object : RecyclerView.Adapter<KSCoverCellView.Holder>() {
                override fun getItemCount() = found.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = KSCoverCellView.Holder(KSCoverCellView(ctx))

                override fun onBindViewHolder(holder: KSCoverCellView.Holder, position: Int) {
                    val title = found[position]
                    holder.cell.bind(title)
                    holder.cell.setOnClickListener { open(title) }
                }
            }
        }
        val field = EditText(ctx).apply {
            setHint(R.string.ks_search_hint)
            setSingleLine()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    found = search(s.toString())
                    list.adapter!!.notifyDataSetChanged()
                    empty.visibility = if (found.isEmpty() && !s.isNullOrBlank()) View.VISIBLE else View.GONE
                }
            })
        }
        empty.visibility = View.GONE
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = true
            setBackgroundColor(configuration.themeMainBackgroundColor())
            setPadding(padding, padding, padding, 0)
            addView(field, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(empty)
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /**
     * The catalog's titles whose name holds the text, in catalog order; none for a blank text.
     */
    private fun search(text: String): List<KCTitle> {
        val query = text.trim()
        if (query.isEmpty()) return emptyList()
        return Utils.getRealmInstance().where(KCTitle::class.java)
            .equalTo("inCatalog", true)
            .findAll()
            .sort("position")
            .filter { it.name?.contains(query, ignoreCase = true) == true }
    }

    private fun open(title: KCTitle) {
        rootActivity.supportFragmentManager.beginTransaction()
            .replace(R.id.app_main_container, KSTitlePagerFragment.newInstance(null, title))
            .addToBackStack(KSTitlePagerFragment::class.java.name)
            .commit()
    }

    override fun getTitle(ctx: Context): String? = ctx.getString(R.string.ks_search)
}
