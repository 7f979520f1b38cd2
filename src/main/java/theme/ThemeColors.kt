/*
 * Turns a DisplayMode into the colours of the summary rows. Only the separator is chosen here,
 * through byMode, from three resources. The other getters take a resource id from
 * DisplayModeColors and resolve it against the given Context with ContextCompat, except the
 * loading item, whose tint DisplayModeColors returns directly. Tint and background getters give
 * ColorStateLists, the rest colour ints.
 */
package theme

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode

/**
 * Colours of the summary rows for each display mode, shared with the article texts.
 */
object ThemeColors {

    fun getColorThemeSeparator(displayMode: DisplayMode, context: Context) =
        ContextCompat.getColor(context, byMode(displayMode, R.color.or_article_next_article_separator,
            R.color.or_article_next_article_separator_light, R.color.or_article_next_article_separator_dark))

    fun getColorThemeTitleText(displayMode: DisplayMode, context: Context) =
        ContextCompat.getColor(context, DisplayModeColors.titleColor(displayMode))

    fun getColorThemeSubtitleText(displayMode: DisplayMode, context: Context) =
        ContextCompat.getColor(context, DisplayModeColors.subtitleColor(displayMode))

    fun getColorThemeRubricText(displayMode: DisplayMode, context: Context) =
        ContextCompat.getColor(context, DisplayModeColors.rubricTextColor(displayMode))

    fun getColorThemeRubricBackground(displayMode: DisplayMode, context: Context) =
        colors(context, DisplayModeColors.rubricBackgroundTint(displayMode))

    fun getColorThemeReadingTimeTint(displayMode: DisplayMode, context: Context) =
        colors(context, DisplayModeColors.timeAndAuthorColor(displayMode))

    /**
     * The bookmark icon is tinted with the title's colour resource, read as a state list.
     */
    fun getColorThemeBookmarkIconTint(displayMode: DisplayMode, context: Context) =
        colors(context, DisplayModeColors.titleColor(displayMode))

    fun getColorThemeLoadingItem(displayMode: DisplayMode, context: Context) =
        DisplayModeColors.loadingItemTint(displayMode, context)

    /**
     * The !! turns a null state list into a NullPointerException at the caller.
     */
    private fun colors(context: Context, color: Int): ColorStateList = ContextCompat.getColorStateList(context, color)!!

    /**
     * Because it is used as a value, the when must name every DisplayMode, so a new mode fails to
     * compile until it has a separator resource here.
     */
    private fun byMode(displayMode: DisplayMode, auto: Int, light: Int, dark: Int) = when (displayMode) {
        DisplayMode.AUTO -> auto
        DisplayMode.LIGHT -> light
        DisplayMode.DARK -> dark
    }
}
