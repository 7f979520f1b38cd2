/*
 * Maps each display mode to colour resources and applies them to the personalize panel's bindings.
 * Each binding extension colours its own controls through applyControlColors. The articles layout
 * also sets the background of its bottom buttons and widget container. Each when lists all three
 * modes with no else, so a new DisplayMode value has to be added here before the code compiles.
 */
package reader.style

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.layout.ArticlesLayoutBinding
import app.layout.PersonalizeBrightnessBinding
import app.layout.PersonalizeLineSpacingBinding
import app.layout.PersonalizeTextSizeBinding
import app.layout.PersonalizeThemeBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode

/**
 * Background of the articles reader.
 */
@get:ColorRes
val DisplayMode.backgroundColor: Int
    get() = when (this) {
        // AUTO takes the unsuffixed resource, LIGHT and DARK take their suffixed ones.
        DisplayMode.AUTO -> R.color.or_article_background
        DisplayMode.LIGHT -> R.color.or_article_background_light
        DisplayMode.DARK -> R.color.or_article_background_dark
    }

/**
 * Separators of notes and quotes.
 */
@get:ColorRes
val DisplayMode.noteSeparatorColor: Int
    get() = when (this) {
        // Same mode mapping as backgroundColor, for note and quote separators.
        DisplayMode.AUTO -> R.color.or_article_note_separator
        DisplayMode.LIGHT -> R.color.or_article_note_separator_light
        DisplayMode.DARK -> R.color.or_article_note_separator_dark
    }

fun ArticlesLayoutBinding.applyDisplayModeStyle(displayMode: DisplayMode) {
    // The background colour is resolved once, against the root view's context, and used for both
    // containers.
    val background = ContextCompat.getColor(root.context, displayMode.personalizeBackground)
    personalizeBottomButtons.setBackgroundColor(background)
    personalizeWidgetContainer.setBackgroundColor(background)
    // Icons and labels of the personalize, share, listen and bookmark controls all get the same
    // state list.
    applyControlColors(
        displayMode, personalizeIcon, personalizeLabel, shareIcon, shareText, listenIcon, listenText,
        bookmarkIcon, bookmarkLabel
    )
}

/**
 * Each panel binding passes only its own controls; the panel's background is not changed here.
 */
fun PersonalizeBrightnessBinding.applyDisplayModeStyle(displayMode: DisplayMode) =
    applyControlColors(displayMode, brightnessIcon)

fun PersonalizeTextSizeBinding.applyDisplayModeStyle(displayMode: DisplayMode) =
    applyControlColors(displayMode, decreaseTextSizeButton, increaseTextSizeButton)

fun PersonalizeLineSpacingBinding.applyDisplayModeStyle(displayMode: DisplayMode) =
    applyControlColors(displayMode, decreaseLineSpacingButton, increaseLineSpacingButton)

fun PersonalizeThemeBinding.applyDisplayModeStyle(displayMode: DisplayMode) =
    applyControlColors(displayMode, autoModeImage, lightModeButton, darkModeButton)

@get:ColorRes
private val DisplayMode.personalizeBackground: Int
    get() = when (this) {
        // Same mode mapping, for the personalize panel's background.
        DisplayMode.AUTO -> R.color.or_personalize_background
        DisplayMode.LIGHT -> R.color.or_personalize_background_light
        DisplayMode.DARK -> R.color.or_personalize_background_dark
    }

/**
 * Texts and icons of the controls take a colour state list that sets activated and disabled
 * controls apart.
 */
private fun applyControlColors(displayMode: DisplayMode, vararg views: View) {
    // The state list is resolved per view, with that view's own context.
    views.forEach { view ->
        val colors = ContextCompat.getColorStateList(
            view.context,
            when (displayMode) {
                DisplayMode.AUTO -> R.color.or_personalize_control
                DisplayMode.LIGHT -> R.color.or_personalize_control_light
                DisplayMode.DARK -> R.color.or_personalize_control_dark
            }
        )
        // TextView subclasses get it as text colour, ImageView subclasses as image tint. Any other
        // view is left as it was.
        when (view) {
            is TextView -> view.setTextColor(colors)
            is ImageView -> view.imageTintList = colors
        }
    }
}
