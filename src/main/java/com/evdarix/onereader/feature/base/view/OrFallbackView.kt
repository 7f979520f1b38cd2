/*
 * Shows one of two states over a screen. reset() brings up only the spinner, and bind() swaps it
 * for the pop-in panel filled with the given texts, image and actions. Both calls make the whole
 * view visible first, and nothing in this class hides it again, so the caller hides it once the
 * content is in.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import app.layout.FallbackViewBinding
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

/**
 * Covers a screen while its content loads (reset) or failed (bind): a progress bar, or a
 * [PopInView] with the error, a retry button when the error can be retried and a close button.
 */
class OrFallbackView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val binding = FallbackViewBinding.inflate(LayoutInflater.from(context), this)

    fun reset() {
        show()
        binding.popInView.hide()
        binding.progressBar.show()
    }

    fun bind(
        title: String?,
        message: String?,
        @DrawableRes imageResId: Int?,
        onRetry: (() -> Unit)?,
        onClose: () -> Unit
    ) {
        show()
        binding.progressBar.hide()
        with(binding.popInView) {
            setTitle(title)
            setMessage(message)
            setImage(imageResId)
            // onRetry goes to the primary button and onClose to the secondary one; a null onRetry
            // is handed to PopInView as it is.
            setPrimaryButton(action = onRetry)
            setSecondaryButton(action = onClose)
            show()
        }
    }
}
