/*
 * Picks the colour resource of each article text for a display mode through byMode. The methods
 * return resource ids, which callers resolve against a context; only loadingItemTint resolves its
 * own, into a ColorStateList. The when in byMode covers all three modes with no else.
 */
package theme

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode

/**
 * Colours of the article texts for each display mode; AUTO uses the unsuffixed resources, which
 * follow the system's night mode.
 */
object DisplayModeColors {

    /**
     * Returns a resource id, not a colour value.
     */
    @ColorRes
    fun titleColor(displayMode: DisplayMode) = byMode(displayMode, R.color.or_article_title, R.color.or_article_title_light, R.color.or_article_title_dark)

    /**
     * Same pattern as titleColor for the subtitle.
     */
    @ColorRes
    fun subtitleColor(displayMode: DisplayMode) = byMode(displayMode, R.color.or_article_subtitle, R.color.or_article_subtitle_light, R.color.or_article_subtitle_dark)

    /**
     * Same pattern for the surtitle.
     */
    @ColorRes
    fun surtitleColor(displayMode: DisplayMode) = byMode(displayMode, R.color.or_article_surtitle, R.color.or_article_surtitle_light, R.color.or_article_surtitle_dark)

    /**
     * Same pattern for the time and author line.
     */
    @ColorRes
    fun timeAndAuthorColor(displayMode: DisplayMode) = byMode(displayMode, R.color.or_article_time_author, R.color.or_article_time_author_light, R.color.or_article_time_author_dark)

    /**
     * Same pattern for the rubric's text.
     */
    @ColorRes
    fun rubricTextColor(displayMode: DisplayMode) = byMode(displayMode, R.color.or_article_rubric_text, R.color.or_article_rubric_text_light, R.color.or_article_rubric_text_dark)

    /**
     * Used as a tint for the rubric's background, not as a text colour.
     */
    @ColorRes
    fun rubricBackgroundTint(displayMode: DisplayMode) = byMode(displayMode, R.color.or_article_rubric_background, R.color.or_article_rubric_background_light, R.color.or_article_rubric_background_dark)

    /**
     * Tint of the placeholder lines shown while an article loads.
     */
    fun loadingItemTint(displayMode: DisplayMode, context: Context): ColorStateList =
        ContextCompat.getColorStateList(context, byMode(displayMode, R.color.or_article_loading_item, R.color.or_article_loading_item_light, R.color.or_article_loading_item_dark))!!

    /**
     * The resource is chosen only by the mode, in the argument order auto, light, dark.
     */
    @ColorRes
    private fun byMode(displayMode: DisplayMode, @ColorRes auto: Int, @ColorRes light: Int, @ColorRes dark: Int) =
        when (displayMode) {
            DisplayMode.AUTO -> auto
            DisplayMode.LIGHT -> light
            DisplayMode.DARK -> dark
        }
}
