/*
 * WebView that shows article pages, re-styles each loaded page by injecting CSS for theme, line
 * spacing and header padding, and reports scrolls and taps to a navigation listener. After every
 * page load it injects theme and spacing styles, then measures the page viewport so view pixels
 * can be converted to CSS pixels for tap hit-testing and header padding. It acts as its own
 * LifecycleOwner, resumed while attached to a window and destroyed on detach, so text size and
 * line spacing LiveData drive it only while attached.
 */
package com.evdarix.onereader.feature.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_UNDEFINED
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import com.evdarix.onereader.data.DisplayMode

@SuppressLint("ClickableViewAccessibility")
class OrWebView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attributeSet, defStyleAttr), LifecycleOwner {

    private var scrollListener: ((down: Boolean?) -> Unit)? = null

    private var darkMode = false

    /**
     * Zoom percent read at construction; text size multipliers scale from it, e.g. 100 times 1.2
     * gives 120.
     */
    private val baseTextZoom = settings.textZoom

    private var lineSpacingMultiplier: Double? = null

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle() = lifecycleRegistry

    /**
     * Assigning a LiveData observes it at once, but values arrive only after attach moves the
     * lifecycle to RESUMED.
     */
    var textSizeLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            observeTextSize()
        }

    var lineSpacingLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            observeLineSpacing()
        }

    /**
     * Reports vertical scrollability in both directions whatever the scroll position.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return true
    }

    override fun isScrollContainer(): Boolean {
        return true
    }

    init {
        configureWebView()
        setDisplayMode()
    }

    /**
     * Ratios of CSS viewport size to measured view size; they stay 0 until measured after a page
     * load.
     */
    private var widthRatio = 0f
    private var heightRatio = 0f

    fun setShouldHideNavListener(shouldHideNavListener: (Boolean?) -> Unit) {
        scrollListener = shouldHideNavListener
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView() {
        // JavaScript is required for every injection and query done here through
        // evaluateJavascript.
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                injectThemeCss()
                injectLineSpacingCss()
                getInnerWidthAndHeight()
                super.onPageFinished(view, url)
            }
        }

        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Tap coordinates are view pixels; multiplying by the ratios gives CSS pixels,
                // e.g. x 540 with innerWidth 360 on a 1080px view queries x 180.
                evaluateJavascript("(function() { return document.elementFromPoint(${(e.x * widthRatio).toInt()},${e.y * heightRatio}).nodeName;})();") {
                    onElementNameReceived(it)
                }
                return false
            }
        })

        // Whenever the detector returns false, the WebView's own touch handling still runs, so
        // scrolling and link taps keep working.
        setOnTouchListener { _, motionEvent -> detector.onTouchEvent(motionEvent) }
    }

    private fun onElementNameReceived(element: String) {
        // The result arrives as a JSON string such as a quoted node name, hence contains; taps on
        // anything but image or div elements toggle navigation with null.
        if (!element.contains("img", ignoreCase = true) && !element.contains("div", ignoreCase = true)) {
            scrollListener?.invoke(null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // RESUMED makes LiveData observers active; DESTROYED on detach removes them.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED

        observeLineSpacing()
        observeTextSize()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // True when content moved down, e.g. oldt 100 to t 140; false otherwise, including
        // horizontal-only changes where t equals oldt.
        scrollListener?.invoke(oldt < t)
    }

    fun injectThemeCss() {
        // Each call appends a new style element, so with equal importance the latest one wins by
        // source order.
        val css = if (darkMode) {
            "body { color:#FFF !important; background:#1F1F1F !important }   html { background:#1F1F1F !important }  aside { background:#222 !important }"
        } else {
            "body { color:#1F1F1F !important; background:#F9F9F9 !important }html { background:#F9F9F9 !important } aside { background:#F7F7F7 !important }"
        }
        evaluateJavascript("var style = document.createElement('style'); style.innerHTML = '$css'; document.head.appendChild(style);", null)
    }

    fun injectHeaderPadding() {
        val typed = context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        // actionBarSize is in device pixels; scaling by heightRatio converts to CSS pixels, e.g.
        // 168 times 0.333 gives about 56.
        val headerPadding = typed.getDimension(0, 0F).toInt() * heightRatio
        typed.recycle()
        val css = "header{padding-top:${headerPadding}px !important;};"
        evaluateJavascript("var style = document.createElement('style'); style.innerHTML = '$css'; document.head.appendChild(style);", null)
    }

    fun setDisplayMode(displayMode: DisplayMode = DisplayMode.AUTO) {
        when (displayMode) {
            DisplayMode.AUTO ->
                when (resources.configuration.uiMode and UI_MODE_NIGHT_MASK) {
                    // Any other night-mode value leaves darkMode unchanged.
                    UI_MODE_NIGHT_NO, UI_MODE_NIGHT_UNDEFINED -> darkMode = false
                    UI_MODE_NIGHT_YES -> darkMode = true
                }
            DisplayMode.DARK -> darkMode = true
            DisplayMode.LIGHT -> darkMode = false
        }

        // Applied at once to the current page; onPageFinished injects it again for each new page.
        injectThemeCss()
    }

    fun setLineSpacingMultiplier(multiplier: Double) {
        lineSpacingMultiplier = multiplier
        injectLineSpacingCss()
    }

    fun setTextSizeMultiplier(multiplier: Double) {
        settings.textZoom = (baseTextZoom * multiplier).toInt()
    }

    private fun injectLineSpacingCss() {
        // Does nothing until a multiplier is set; 1.5 yields line-height 1.5em on every element.
        lineSpacingMultiplier?.let {
            val css = "* {line-height: ${it}em ;}"
            evaluateJavascript("var style = document.createElement('style'); style.innerHTML = '$css'; document.head.appendChild(style);", null)
        }
    }

    private fun observeLineSpacing() {
        lineSpacingLiveData?.observe(this) {
            setLineSpacingMultiplier(it)
        }
    }

    private fun observeTextSize() {
        textSizeLiveData?.observe(this) {
            setTextSizeMultiplier(it)
        }
    }

    private fun evaluateViewportSize() {
        evaluateJavascript("(function() { return window.innerHeight;})();") { onInnerHeightReceived(it) }
        evaluateJavascript("(function() { return window.innerWidth;})();") { onInnerWidthReceived(it) }
    }

    private fun onInnerHeightReceived(height: String) {
        heightRatio = height.toInt().toFloat() / measuredHeight
        // Header padding depends on heightRatio, so it is injected only after the height has
        // arrived.
        injectHeaderPadding()
    }

    private fun onInnerWidthReceived(width: String) {
        widthRatio = width.toInt().toFloat() / measuredWidth
    }

    private fun getInnerWidthAndHeight() {
        // Posted so measurement runs on a later pass of the main thread queue rather than inside
        // the page-finished callback.
        post {
            evaluateViewportSize()
        }
    }
}
