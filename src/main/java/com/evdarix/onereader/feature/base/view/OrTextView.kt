/*
 * Text view for reader content that colours its text and links by display mode, scales text size
 * and line spacing by multipliers, and opens links found in its text. Field defaults load first,
 * then init reads XML attributes before setting up links, so the autolink mask reflects them. The
 * first time non-empty text appears, a link-click handler is installed that starts a view intent
 * for the url and notifies a listener shared by every instance through the companion.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.utils.handleUrlClicks

open class OrTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    /**
     * Text size in pixels, captured once during init, so multipliers always scale from it and
     * repeated calls do not compound.
     */
    private var baseTextSize = 0f

    /**
     * Becomes true once the click handler is installed, so later text changes never install it
     * again.
     */
    private var urlHandled = false

    /**
     * These defaults are loaded before init runs, so readAttributes falls back to them when the
     * XML omits a colour.
     */
    private var defaultColor = ContextCompat.getColor(context, R.color.or_main_text_color)
    private var darkColor = ContextCompat.getColor(context, R.color.or_main_text_color_dark)
    private var lightColor = ContextCompat.getColor(context, R.color.or_main_text_color_light)
    private var detectLinksEnabled = true

    private var onClickListener: ((Boolean?) -> Unit)? = null

    init {
        readAttributes(attributeSet)
        setupLinks()
    }

    companion object ExternalLinkConfig {

        /**
         * Held in the companion, so one listener is shared by all instances; it is told after each
         * external link is opened.
         */
        private var externalLinkClickListener: ((url: String) -> Unit)? = null

        fun setOnExternalLinkClickListener(externalLinkClickListener: ((url: String) -> Unit)?) {
            this.externalLinkClickListener = externalLinkClickListener
        }

        /** Clears the listener, unless another one has replaced it since. */
        fun removeOnExternalLinkClickListener(externalLinkClickListener: (url: String) -> Unit) {
            if (this.externalLinkClickListener === externalLinkClickListener) this.externalLinkClickListener = null
        }

    }

    /**
     * Link colours always come from resources, while the text colours may come from XML
     * attributes.
     */
    fun applyDisplayMode(displayMode: DisplayMode) {
        when (displayMode) {
            DisplayMode.DARK -> {
                setTextColor(darkColor)
                setLinkTextColor(ContextCompat.getColor(context, R.color.or_article_link_text_color_dark))
            }
            DisplayMode.LIGHT -> {
                setTextColor(lightColor)
                setLinkTextColor(ContextCompat.getColor(context, R.color.or_article_link_text_color_light))
            }
            DisplayMode.AUTO -> {
                setTextColor(defaultColor)
                setLinkTextColor(ContextCompat.getColor(context, R.color.or_article_link_text_color))
            }
        }
    }

    fun setClickListener(shouldHideNavListener: (Boolean?) -> Unit) {
        onClickListener = shouldHideNavListener
    }

    private fun readAttributes(attributeSet: AttributeSet?) {
        val typedAttributes =
            context.theme.obtainStyledAttributes(attributeSet, R.styleable.OrTextView, 0, 0)
        try {
            defaultColor = typedAttributes.getColor(R.styleable.OrTextView_defaultColor, defaultColor)
            lightColor = typedAttributes.getColor(R.styleable.OrTextView_lightColor, lightColor)
            darkColor = typedAttributes.getColor(R.styleable.OrTextView_darkColor, darkColor)
            detectLinksEnabled = typedAttributes.getBoolean(R.styleable.OrTextView_detectLinksEnabled, true)
        } finally {
            typedAttributes.recycle()
        }
    }

    private fun setupLinks() {
        linksClickable = true
        // Linkify.ALL turns web, email, phone and map text into links; 0 disables detection.
        autoLinkMask = if (detectLinksEnabled) Linkify.ALL else 0
        baseTextSize = textSize

        setOnClickListener {
            // A plain click passes null, carrying no scroll direction.
            onClickListener?.invoke(null)
        }

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    // Empty text is skipped, so text set later still triggers the one-time setup.
                    if (it.isNotEmpty() && !urlHandled) {
                        urlHandled = true
                        this@OrTextView.handleUrlClicks { url ->
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                            externalLinkClickListener?.invoke(url)
                        }
                    }
                }
            }
        })
    }

    fun setLineSpacingMultiplier(multiplier: Double) {
        // The value passed is 0.5 below the multiplier: 1.5 gives a spacing multiplier of 1.0, and
        // the current extra spacing is kept.
        setLineSpacing(lineSpacingExtra, (multiplier - 0.5).toFloat())
    }

    fun setTextSizeMultiplier(multiplier: Double) {
        // For example, a 16px base with multiplier 1.25 gives 20px; calling again with 1.0
        // restores 16px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (baseTextSize * multiplier).toFloat())
    }

}
