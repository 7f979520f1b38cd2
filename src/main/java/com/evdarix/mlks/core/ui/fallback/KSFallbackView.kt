package com.evdarix.mlks.core.ui.fallback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.layout.FallbackViewBinding
import com.evdarix.mlks.R
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

/**
 * The kiosk's cover for a screen that waits (a progress bar) or failed (the reader's pop-in with an
 * illustration, a title, a message and, when given, a cancel button).
 */
class KSFallbackView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val binding = FallbackViewBinding.inflate(LayoutInflater.from(context), this)

    fun showLoading() {
        binding.popInView.hide()
        binding.progressBar.show()
    }

    fun showMessage(@DrawableRes imageResId: Int, @StringRes titleResId: Int, @StringRes messageResId: Int) {
        binding.progressBar.hide()
        with(binding.popInView) {
            setImage(imageResId)
            setTitle(context.getString(titleResId))
            setMessage(context.getString(messageResId))
            setPrimaryButton(action = null)
            setSecondaryButton(action = null)
            show()
        }
    }

    fun showCancelButton(onCancel: () -> Unit) {
        binding.popInView.setSecondaryButton(context.getString(R.string.sso_cancel), onCancel)
    }
}
