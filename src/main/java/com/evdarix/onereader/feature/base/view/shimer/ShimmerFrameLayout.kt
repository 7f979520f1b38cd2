/*
 * Fades its own alpha from 1 to 0.4 and back, 800 ms each way, for as long as bind(true) was the
 * last call; bind(false) or leaving the window stops it.
 */
package com.evdarix.onereader.feature.base.view.shimer

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A loading placeholder whose content pulses while its shimmer state is on.
 */
class ShimmerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.4f).apply {
        duration = 800
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
    }

    fun bind(shimmerState: Boolean) {
        if (shimmerState) {
            // The guard makes a repeated bind(true) leave a running pulse alone instead of
            // restarting it.
            if (!pulse.isStarted) pulse.start()
        } else {
            pulse.cancel()
            // cancel leaves alpha wherever the pulse stopped, so it is put back to fully opaque.
            alpha = 1f
        }
    }

    override fun onDetachedFromWindow() {
        pulse.cancel()
        super.onDetachedFromWindow()
    }
}
