/*
 * Styles and fills the reader toolbar through extension functions on its binding: close-button
 * padding, the reading progress bar, colors for each display mode, and the title, subtitle and
 * logo. bindProgressBar sets the bar's maximum to the product's page count, and setReadingProgress
 * then moves the bar within that range. The two header binders load logos through Glide, and their
 * request listeners switch between showing the logo image and the title text once a load finishes.
 * applyDisplayMode needs the binding's context to be an Activity, because it changes that
 * Activity's window.
 */
package reader.ui

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.layout.ToolbarBinding
import model.ProductHeaderModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.invisible
import com.evdarix.onereader.utils.setProgressWithAnimation
import com.evdarix.onereader.utils.show

/**
 * Uses the default_margin dimension as left and right padding on the close button and sets top and
 * bottom padding to zero.
 */
internal fun ToolbarBinding.applyDefaultMargin() {
    root.context.resources
        .getDimensionPixelOffset(R.dimen.default_margin)
        .let { closeButton.setPadding(it, 0, it, 0) }
}

/**
 * The page value only means something against the maximum set by bindProgressBar, which is the
 * page count, so that binder should run first.
 */
internal fun ToolbarBinding.setReadingProgress(page: Int) {
    readingProgress.setProgressWithAnimation(page)
}

/**
 * Each of AUTO, LIGHT and DARK sets the status-bar icon lightness, gives the status bar and
 * toolbar one shared background color, colors the title and subtitle, tints both buttons and picks
 * a logo background. Any other mode returns early after adding the window flag, so the colors stay
 * unchanged.
 */
internal fun ToolbarBinding.applyDisplayMode(displayMode: DisplayMode) {
    root.context.run {
        // The cast throws ClassCastException when the context is not an Activity.
        val window = (this as Activity).window.apply {
            // Without this flag the window does not draw the status bar background, and the
            // statusBarColor set below would have no effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        @DrawableRes
        val logoDrawable = when (displayMode) {
            DisplayMode.AUTO -> {
                // AUTO reads icon lightness from a boolean resource, so resource qualifiers decide
                // it, whereas LIGHT and DARK fix it to true or false.
                WindowInsetsControllerCompat(window, root)
                    .isAppearanceLightStatusBars =
                    resources.getBoolean(R.bool.light_status_bar)
                // The status bar and the toolbar share this one color, so they look like one
                // continuous band.
                @ColorRes val colorRes = R.color.or_toolbar_background_color
                window.statusBarColor = ContextCompat.getColor(this, colorRes)
                root.setBackgroundColor(ContextCompat.getColor(this, colorRes))
                // The cast above smart-casts the run receiver to Activity, whose own title
                // property would otherwise hide the binding's title view. The label selects the
                // view.
                this@applyDisplayMode.title.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.or_toolbar_title_text
                    )
                )
                subtitleText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.or_toolbar_subtitle_text
                    )
                )
                // SRC_IN draws the tint color only where the icon has pixels and keeps the icon's
                // alpha.
                closeButton.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.or_navigation_button_tint
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                summaryButton.setColorFilter(
                    ContextCompat.getColor(this, R.color.or_navigation_button_tint),
                    PorterDuff.Mode.SRC_IN
                )
                // The last expression of each branch becomes the logo background drawable for that
                // mode.
                R.drawable.or_logo_capsule_background
            }

            DisplayMode.LIGHT -> {
                WindowInsetsControllerCompat(window, root)
                    .isAppearanceLightStatusBars = true
                @ColorRes val colorRes = R.color.or_toolbar_background_color_light
                window.statusBarColor = ContextCompat.getColor(this, colorRes)
                root.setBackgroundColor(ContextCompat.getColor(this, colorRes))
                this@applyDisplayMode.title.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.or_toolbar_title_text_light
                    )
                )
                subtitleText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.or_toolbar_subtitle_text_light
                    )
                )
                closeButton.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.or_navigation_button_tint_light
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                summaryButton.setColorFilter(
                    ContextCompat.getColor(this, R.color.or_navigation_button_tint_light),
                    PorterDuff.Mode.SRC_IN
                )
                R.drawable.or_logo_capsule_background_light
            }

            DisplayMode.DARK -> {
                WindowInsetsControllerCompat(window, root)
                    .isAppearanceLightStatusBars = false
                @ColorRes val colorRes = R.color.or_toolbar_background_color_dark
                window.statusBarColor = ContextCompat.getColor(this, colorRes)
                root.setBackgroundColor(ContextCompat.getColor(this, colorRes))
                this@applyDisplayMode.title.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.or_toolbar_title_text_dark
                    )
                )
                subtitleText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.or_toolbar_subtitle_text_dark
                    )
                )
                closeButton.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.or_navigation_button_tint_dark
                    ),
                    PorterDuff.Mode.SRC_IN
                )
                summaryButton.setColorFilter(
                    ContextCompat.getColor(this, R.color.or_navigation_button_tint_dark),
                    PorterDuff.Mode.SRC_IN
                )
                R.drawable.or_logo_capsule_background_dark
            }

            else -> null
        } ?: return
        // Only reached for the three handled modes, because the else branch gives null and `?:
        // return` exits.
        logoImage.setBackgroundResource(logoDrawable)
    }
}

/**
 * A 180-degree rotation makes the bar fill from the right for right-to-left products. With an
 * empty page list the maximum is 0.
 */
internal fun ToolbarBinding.bindProgressBar(product: Product) {
    readingProgress.show()
    readingProgress.rotation =
        if (product.direction == PageDirection.RIGHT_TO_LEFT) 180f else 0f
    readingProgress.max = product.pages.size
}

/**
 * The logo comes first from a settings resource, then from the product's logo URL, and otherwise
 * it is hidden. With the settings logo the title is hidden at once, but with the URL it is hidden
 * only after the image loads.
 */
internal fun ToolbarBinding.bindHeader(readerSettings: ReaderSettings, product: Product) {
    title.text = product.title
    // A null subtitle becomes empty text, which clears any earlier subtitle.
    subtitleText.text = product.subtitle.orEmpty()

    val logo = readerSettings.logo
    when {
        logo != null -> {
            logoImage.setImageResource(logo)
            logoImage.show()
            title.hide()
        }

        // This whole expression is the branch condition. A non-empty URL starts the Glide load,
        // and `into` returns a non-null Target, so this branch runs and returns. A null or empty
        // URL yields null, so control falls to else.
        product.logoImage
            ?.takeIf { it.isNotEmpty() }
            ?.let { imageUrl ->
                Glide.with(root.context)
                    .load(imageUrl)
                    .addListener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            title.hide()
                            logoImage.show()
                            // Returning false lets Glide still put the drawable into logoImage
                            // itself.
                            return false
                        }

                        // On failure nothing changes, so the title stays visible and logoImage
                        // keeps its earlier visibility.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false
                    })
                    .into(logoImage)
            } != null -> return
        else -> logoImage.hide()
    }
}

/**
 * Unlike bindHeader, a failed load here brings back the title and hides the logo. A URL wins over
 * a resource id, and with neither the logo is hidden while the title keeps its current visibility.
 */
internal fun ToolbarBinding.bindLogoAndTitle(model: ProductHeaderModel) {
    title.text = model.title
    subtitleText.text = model.subtitle

    // One listener object serves both the URL load and the resource-id load.
    val glideRequestListener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            title.hide()
            logoImage.show()
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            title.show()
            logoImage.hide()
            return false
        }
    }

    // Each let returns Glide's non-null Target, so a URL ends the elvis chain before the resource
    // id is tried.
    model.logoUrl?.let { url ->
        Glide.with(root.context)
            .load(url)
            .addListener(glideRequestListener)
            .into(logoImage)
    } ?: model.logoResId?.let { id ->
        Glide.with(root.context)
            .load(id)
            .addListener(glideRequestListener)
            .into(logoImage)
    } ?: run { logoImage.hide() }

    // The app bar is shown on every path, including when there is no logo at all.
    appBar.show()
}

internal fun ToolbarBinding.setSummaryButtonVisible(shouldShow: Boolean) {
    // When false, this calls invisible() rather than the hide() used elsewhere in this file.
    summaryButton.run { if (shouldShow) show() else invisible() }
}
