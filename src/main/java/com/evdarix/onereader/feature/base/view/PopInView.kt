/*
 * Popup layout with a title, message, illustration and two buttons, each shown only when its
 * setter receives content. The binding is inflated into this layout during init, so setters can be
 * called right after construction; each setter also updates visibility, so passing null hides that
 * element again.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.updateVisibility
import app.layout.PopinViewBinding

class PopInView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    var binding: PopinViewBinding
    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.or_popin_external_background))
        binding = PopinViewBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setPrimaryButton(text: String? = null, action: (() -> Unit)?) {
        with(binding.popinMainButton) {
            // The button is visible only with a non-null action; a null text keeps the current
            // label.
            updateVisibility(action != null)
            text?.let { this.text = it }
            setOnClickListener { action?.invoke() }
        }
    }

    fun setSecondaryButton(text: String? = null, action: (() -> Unit)?) {
        with(binding.popinSecondaryButton) {
            updateVisibility(action != null)
            text?.let { this.text = it }
            setOnClickListener { action?.invoke() }
        }
    }

    fun setImage(@DrawableRes drawableResId: Int?) {
        with(binding.popinIllustration) {
            // A null id hides the image and leaves the previous drawable in place.
            updateVisibility(drawableResId != null)
            drawableResId?.let { binding.popinIllustration.setImageResource(drawableResId) }
        }
    }

    fun setMessage(message: String?) {
        with(binding.popinMessage) {
            // An empty string hides the message just like null.
            updateVisibility(!message.isNullOrEmpty())
            text = message
        }
    }

    fun setTitle(title: String?) {
        with(binding.popinTitle) {
            updateVisibility(!title.isNullOrEmpty())
            text = title
        }
    }
}
