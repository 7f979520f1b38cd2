/*
 * Draws a tap ripple in timed phases: a filled circle grows around the touch point, a white arc
 * sweeps around it unless there is nothing to load, then both fade. A start-with call sets the
 * mode and, given an invalidate runnable, runs an animator whose updates call it. start then fixes
 * the timeline from the current mode, and each draw derives its frame from the clock. The loaded
 * callback is posted when the fade begins, and cancel stops drawing and the animator.
 */
package reader.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlin.math.roundToInt

internal class DoubleTapRipple {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect = RectF()
    /**
     * Lazy because density is declared below and an eager initializer would run first and read 0;
     * at density 2 this is 160 px.
     */
    private val radius: Int by lazy { (density * 80).roundToInt() }
    private val clipRect = Rect()

    private val handler: Handler = Handler(Looper.getMainLooper())

    private val density = Resources.getSystem().displayMetrics.density
    private var touchX: Float = 0f
    private var touchY: Float = 0f
    private var running: Boolean = false
    private var startTime: Long = 0L
    private var fadeStartTime: Long = 0L
    private var expandEndTime: Long = 0L
    private var endTime: Long = 0L
    private var nothingToLoad: Boolean = false
    private var animator: ValueAnimator? = null

    private var invalidateRunnable: Runnable? = null
    private var loadedRunnable: Runnable? = null

    init {
        fillPaint.isDither = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = 0xFF646363.toInt()
        fillPaint.alpha = 130
        val strokeWidth = (density * 8).roundToInt().toFloat()
        fillPaint.strokeWidth = strokeWidth

        strokePaint.isDither = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeCap = Paint.Cap.BUTT
        strokePaint.strokeJoin = Paint.Join.BEVEL
        strokePaint.color = Color.WHITE
        strokePaint.strokeWidth = strokeWidth
    }

    fun cancel() {
        startAnimation(false, false, null, null)
        Log.e(TAG, "Cancel")
    }

    @Suppress("UnnecessaryVariable")
    fun start(x: Float, y: Float) {
        // The timeline is 200 ms of expansion, then 500 ms of sweep unless nothingToLoad, then 300
        // ms of fade, so it ends 1000 ms or 500 ms after now.
        startTime = System.currentTimeMillis()
        var time = startTime
        time += 200
        expandEndTime = time
        if (!nothingToLoad) {
            time += 500
        }
        fadeStartTime = time
        time += 300
        endTime = time

        touchX = x
        touchY = y
        updateRect(radius)
    }

    fun draw(canvas: Canvas) {
        if (!running) {
            return
        }
        val time = System.currentTimeMillis()

        // Each ratio is elapsed time over its phase length, clamped to 0..1; the expansion is
        // eased, so halfway through it gives 0.5 and then 0.75.
        var scale = ((time - startTime) / (1.0 * (expandEndTime - startTime))).coerceAtLeast(0.0).coerceAtMost(1.0).toFloat()
        scale = easeOutQuad(scale)

        var arcSweepRatio = ((time - expandEndTime) / (1.0 * (fadeStartTime - expandEndTime))).coerceAtLeast(0.0).coerceAtMost(1.0).toFloat()

        var alphaRatio = ((time - fadeStartTime) / (1.0 * (endTime - fadeStartTime))).coerceAtLeast(0.0).coerceAtMost(1.0).toFloat()

        // The radius grows to full size, then during the fade grows toward twice that or, with
        // nothing to load, shrinks toward 0: radius 160 at alphaRatio 0.5 gives 240 or 80.
        val roundedRadius = Math.round(radius * ((if (nothingToLoad) -alphaRatio else alphaRatio) + scale))
        updateRect(roundedRadius)
        // The loaded callback is cleared before posting so later fade frames skip it. After the
        // fade, running is cleared but this last frame is still drawn.
        if (scale < 1 || (arcSweepRatio < 1 && !nothingToLoad)) {
            strokePaint.alpha = 255
            fillPaint.alpha = 130
        } else if (alphaRatio < 1) {
            // Leave a bit of time for last frame to draw
            loadedRunnable?.let { runnable ->
                loadedRunnable = null
                handler.postDelayed(runnable, 50)
            }

            strokePaint.alpha = (255 - (255 * alphaRatio)).roundToInt()
            fillPaint.alpha = (130 - (130 * alphaRatio)).roundToInt()
        } else {
            running = false
        }
        canvas.drawCircle(touchX, touchY, roundedRadius.toFloat(), fillPaint)
        // The arc starts at the top and sweeps clockwise in proportion to arcSweepRatio.
        if (arcSweepRatio > 0 && !nothingToLoad) {
            canvas.drawArc(arcRect, 270f, 360f * arcSweepRatio, false, strokePaint)
        }
    }

    fun startWithInvalidate(invalidateRunnable: Runnable?) {
        startAnimation(true, true, invalidateRunnable, null)
    }

    fun startWithCallbacks(invalidateRunnable: Runnable?, loadedRunnable: Runnable?) {
        startAnimation(true, false, invalidateRunnable, loadedRunnable)
    }

    private fun updateRect(size: Int) {
        // The arc sits at 0.82 of the given radius, centered on the touch point.
        val scaledRadius = (size * 0.82f).roundToInt()
        val top = touchY - scaledRadius
        val left = touchX - scaledRadius
        val right = left + (scaledRadius * 2)
        val bottom = top + (scaledRadius * 2)
        arcRect.set(left, top, right, bottom)
        arcRect.roundOut(clipRect)
    }

    @SuppressLint("Recycle")
    private fun startAnimation(running: Boolean, nothingToLoad: Boolean, invalidateRunnable: Runnable?,
                               loadedRunnable: Runnable?) {
        this.running = running
        this.nothingToLoad = nothingToLoad
        // Also runs the previous invalidate runnable once before dropping its animator.
        stopAnimation()
        this.invalidateRunnable = invalidateRunnable
        this.loadedRunnable = loadedRunnable

        // The animator runs once for 2000 ms, calling the runnable on each update and stopping
        // itself as soon as running is false.
        val animator = invalidateRunnable?.let { runnable ->
            val loopLength = 2000L
            val invalidateAnimation = ValueAnimator.ofFloat(0f, 1f).clone()
            invalidateAnimation.duration = loopLength
            invalidateAnimation.addUpdateListener{
                runnable.run()
                if (!this.running)
                    stopAnimation()
            }
            invalidateAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                    runnable.run()
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Stops only if this is still the current animator.
                    if (animator == this@DoubleTapRipple.animator) stopAnimation()
                }

                override fun onAnimationRepeat(animator: Animator) = Unit
                override fun onAnimationStart(animator: Animator) = Unit
            })
            invalidateAnimation
        }

        if (this.running) {
            Log.e(TAG, "isRunning :== ${this.running}")
            fillPaint.alpha = 130
            strokePaint.alpha = 255
        }
        this.animator = animator
        Log.e(TAG, "mInvalidateAnimation :== $animator")
        animator?.start()
    }

    private fun stopAnimation() {
        val animation = animator
        if (animation != null) {
            invalidateRunnable?.run()
            invalidateRunnable = null
            animator = null
            // Listeners are removed before cancel, so the cancel and end callbacks above do not
            // run here.
            with(animation) {
                removeAllListeners()
                removeAllUpdateListeners()
                cancel()
            }
        }
    }

    companion object {
        private val TAG = DoubleTapRipple::class.java.simpleName

        private fun easeOutQuad(t: Float) = t * (2 - t)
    }
}
