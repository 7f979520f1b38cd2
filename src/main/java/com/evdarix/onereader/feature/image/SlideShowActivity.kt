/*
 * Shows a horizontal, page-snapping gallery of SlideShowImage items with a title, indicator dots
 * and a caption for the page in view. The list, title and description arrive as intent extras
 * written by createIntent and read in onCreate. That reading must happen before setupViews,
 * because the lazy adapter takes imageList on first use. After each scroll settles, the caption
 * follows the first visible page.
 */
package com.evdarix.onereader.feature.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.layout.SlideshowBinding as SlideShowBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.SlideShowImage
import adapter.SlideShowAdapter
import decoration.IndicatorDecoration

internal class SlideShowActivity : Activity() {
    /**
     * Built on first access in setupViews, so it holds the list read from the intent.
     */
    private val adapter: SlideShowAdapter by lazy { SlideShowAdapter(imageList) }
    private lateinit var imageList : List<SlideShowImage>
    private var title : String? = null
    private var description : String? = null
    private var binding : SlideShowBinding? = null
    /**
     * PagerSnapHelper settles each fling on a single page.
     */
    var snapHelper: SnapHelper = PagerSnapHelper()

    companion object {
        fun createIntent(context: Context, imageList: List<SlideShowImage>, title: String?, description: String?): Intent {
            val intent = Intent(context, SlideShowActivity::class.java)
            // These keys must match the ones read in onCreate; the list is copied into an
            // ArrayList because this extra takes one.
            intent.putParcelableArrayListExtra("slideShowImageListKey", ArrayList(imageList))
            intent.putExtra("titleKey", title)
            intent.putExtra("descriptionKey", description)
            return intent
        }
    }


    private fun updateCaption(position: Int) {
        val caption = imageList[position].caption
        // A null or empty caption hides the text view instead of leaving a blank area.
        getBinding().captionText.visibility = if (caption != null && caption.isNotEmpty()) View.VISIBLE else View.GONE
        getBinding().captionText.text = caption
    }

    private fun getBinding(): SlideShowBinding { return binding!! }

    private fun setupViews() {
        getBinding().closeButton.setOnClickListener { onBackPressed() }
        getBinding().titleText.text = title
        snapHelper.attachToRecyclerView(getBinding().imagesRecycler)
        getBinding().imagesRecycler.addItemDecoration(IndicatorDecoration().apply {
            setActiveColor(ContextCompat.getColor(this@SlideShowActivity, R.color.or_indicator_active_color))
            setInactiveColor(ContextCompat.getColor(this@SlideShowActivity, R.color.or_indicator_inactive_color))
        })
        getBinding().imagesRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        getBinding().imagesRecycler.adapter = adapter
        // Shows the first page's caption before any scroll happens.
        updateCaption(0)
        getBinding().imagesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only once scrolling stops, when the snap has put one page in place.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisibleItem: Int =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when
                    // nothing is visible, so the range check keeps imageList indexing in bounds.
                    if ((firstVisibleItem >= 0) && (firstVisibleItem < imageList.size)) {
                        updateCaption(firstVisibleItem)
                    }
                }
            }
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SlideShowBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        val bundle = intent.extras
        if (bundle != null) {
            // A missing list extra becomes an empty list.
            imageList = bundle.getParcelableArrayList("slideShowImageListKey") ?: ArrayList()
            title = bundle.getString("titleKey")
            description = bundle.getString("descriptionKey")
        }
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the views; getBinding would throw if called after this.
        binding = null
    }

}
