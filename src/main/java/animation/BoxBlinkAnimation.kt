/*
 * Drives one reused animation slot whose values go 0, 1, 0, 1, 0 over 1600 ms, handing each
 * frame's value to the caller.
 */
package animation

import android.animation.ValueAnimator

/**
 * Fades the enrichment boxes of a page in and out twice, to show where they are.
 */
class BoxBlinkAnimation {
    private var animator: ValueAnimator? = null

    /** [onUpdate] gets values from 0 to 1 and back; a new start replaces a running blink. */
    fun start(onUpdate: (Float) -> Unit) {
        // Cancelled first, so two animators never feed onUpdate at once.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f, 0f).apply {
            duration = 1600
            addUpdateListener { onUpdate(it.animatedValue as Float) }
            start()
        }
    }
}
