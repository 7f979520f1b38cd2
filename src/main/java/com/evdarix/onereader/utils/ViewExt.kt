/*
 * Small view helpers: visibility shortcuts, inflating list items, and short animations that all
 * share one 300 ms duration. The slide and fade helpers go through ViewPropertyAnimator, so a new
 * call on the same view replaces a running animation of the same property. The colour fades each
 * run their own ValueAnimator.
 */
package com.evdarix.onereader.utils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

private const val ANIMATION_DURATION = 300L

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.updateVisibility(visible: Boolean) {
    if (visible) show() else hide()
}

/**
 * Inflates with this group's layout params but does not attach the view, which is what
 * RecyclerView adapters need for their item views.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int): View =
    LayoutInflater.from(context).inflate(layout, this, false)

val View.size: Size
    get() = Size(width, height)

/**
 * Makes a horizontal swipe need three times the usual distance before the list starts to move.
 */
fun RecyclerView.reduceDragSensitivity() {
    val touchSlop = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlop.isAccessible = true
    // Reads RecyclerView's private mTouchSlop by reflection and triples it, so 8 becomes 24. Each
    // call triples the current value again, so two calls give 72.
    touchSlop.set(this, touchSlop.get(this) as Int * 3)
}

/**
 * Slides the view up out of sight when hidden, back to its place otherwise.
 */
fun View.translateToTop(hidden: Boolean) {
    // The distance is the view's height at the time of the call, so a view that is not laid out
    // yet (height 0) does not move.
    animate().translationY(if (hidden) -height.toFloat() else 0f).setDuration(ANIMATION_DURATION).start()
}

/**
 * Slides the view down out of sight when hidden, back to its place (shown) otherwise; onEnd runs
 * after.
 */
fun View.translateToBottom(hidden: Boolean, onEnd: (() -> Unit)? = null) {
    // The view is shown before it slides back so the motion can be seen. When hiding, visibility
    // is left unchanged, and onEnd is where a caller can hide the view.
    if (!hidden) show()
    animate().translationY(if (hidden) height.toFloat() else 0f).setDuration(ANIMATION_DURATION)
        .withEndAction { onEnd?.invoke() }.start()
}

/**
 * Slides the view in from the right edge.
 */
fun View.translateFromRightToLeft() {
    // Starts one screen width to the right, for example 1080 px on a 1080 px wide display, then
    // slides to 0.
    translationX = resources.displayMetrics.widthPixels.toFloat()
    animate().translationX(0f).setDuration(ANIMATION_DURATION).start()
}

/**
 * Slides the view out to the right edge, then runs onEnd.
 */
fun View.translateFromLeftToRight(onEnd: () -> Unit) {
    animate().translationX(resources.displayMetrics.widthPixels.toFloat()).setDuration(ANIMATION_DURATION)
        .withEndAction(onEnd).start()
}

fun View.animateEnterAlpha() {
    alpha = 0f
    animateAlpha(1f)
}

fun View.animateExitAlpha() = animateAlpha(0f)

fun View.animateAlpha(to: Float) {
    animate().alpha(to).setDuration(ANIMATION_DURATION).start()
}

/**
 * Fades the background tint from one colour to the other, or back when forward is false.
 */
fun TextView.animateBackgroundTintChange(@ColorRes from: Int, @ColorRes to: Int, forward: Boolean) =
    animateColor(from, to, forward) { backgroundTintList = ColorStateList.valueOf(it) }

/**
 * Fades the text colour from one colour to the other, or back when forward is false.
 */
fun TextView.animateTextColorChange(@ColorRes from: Int, @ColorRes to: Int, forward: Boolean) =
    animateColor(from, to, forward) { setTextColor(it) }

private fun View.animateColor(@ColorRes from: Int, @ColorRes to: Int, forward: Boolean, apply: (Int) -> Unit) {
    // When forward is false the two ends swap, so the same pair of resources animates back: to
    // becomes the starting colour.
    val start = ContextCompat.getColor(context, if (forward) from else to)
    val end = ContextCompat.getColor(context, if (forward) to else from)
    ValueAnimator.ofArgb(start, end).apply {
        duration = ANIMATION_DURATION
        addUpdateListener { apply(it.animatedValue as Int) }
        start()
    }
}

/**
 * Turns the links of the text into clickable spans that hand their url to onClick.
 */
fun TextView.handleUrlClicks(onClick: (String) -> Unit) {
    // Works on a copy of the text. Each URLSpan is replaced at the same start and end, and its url
    // is kept.
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(span.url)
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
    // Without LinkMovementMethod the ClickableSpans would receive no clicks.
    movementMethod = LinkMovementMethod.getInstance()
}

fun ProgressBar.setProgressWithAnimation(progress: Int) {
    // Animates the progress property, through its setter, from its current value to the new one.
    ObjectAnimator.ofInt(this, "progress", progress).setDuration(ANIMATION_DURATION).start()
}
