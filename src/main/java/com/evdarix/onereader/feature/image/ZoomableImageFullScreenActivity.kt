/*
 * Shows one image from a URL full screen, with a close button, as the target of a shared-element
 * enter transition. onCreate reads the URL from the extra set by createIntent, then setupView
 * postpones the transition and starts the Glide load. The listener puts the bitmap into the image
 * view and restarts the transition once the view is laid out, or restarts it at once on failure.
 */
package com.evdarix.onereader.feature.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import app.layout.ZoomableImageActivityBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.feature.OneReaderActivity

/**
 * Activity used to show an image full screen with zoom.
 */
internal class ZoomableImageFullScreenActivity : Activity() {
    private var binding : ZoomableImageActivityBinding? = null
    private var imageUrl : String? = null

    companion object {
        /**
         * The extra key must match the one read in onCreate; a null URL skips loading.
         */
        fun createIntent(context: Context, imageUrl: String?): Intent {
            val intent = Intent(context, ZoomableImageFullScreenActivity::class.java)
            intent.putExtra("oneReaderImageUrl", imageUrl)
            return intent
        }
    }

    private fun getBinding(): ZoomableImageActivityBinding { return binding!! }

    private fun setupView() {
        // The enter transition waits for the image. The success and failure paths below both start
        // it again, and without an image it starts at once.
        postponeEnterTransition()
        getBinding().closeButton.setOnClickListener { onBackPressed() }
        // Uses the shared name from OneReaderActivity so the opening screen's image can animate
        // into this view.
        getBinding().imageView.transitionName = OneReaderActivity.SHARED_ELEMENT_TRANSITION_NAME
        if (imageUrl != null) {
            loadImage()
        } else {
            startPostponedEnterTransition()
        }
    }

    private fun loadImage() {
        // submit() loads with no view target, so the listener alone puts the bitmap on screen.
        Glide.with(this)
            .asBitmap()
            .addListener(object : RequestListener<Bitmap> {
                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Moves the work to the main thread, where views may be changed.
                    runOnUiThread {
                        // Nothing is shown once the screen is gone.
                        if (resource != null && binding != null) {
                            getBinding().imageView.setImageBitmap(resource)
                            val imageView = getBinding().imageView
                            // A view that is already measured and positioned can animate at once;
                            // otherwise the transition waits for its next layout.
                            if (ViewCompat.isLaidOut(imageView) && !imageView.isLayoutRequested()) {
                                startPostponedEnterTransition()
                            } else {
                                imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                        // Removed first so later layouts do not restart the
                                        // transition.
                                        view.removeOnLayoutChangeListener(this)
                                        startPostponedEnterTransition()
                                    }
                                })
                            }
                        }
                    }
                    // Returning true tells Glide the result is handled, so the target is not
                    // notified.
                    return true
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    // A failed load still starts the transition, leaving the screen without an
                    // image.
                    runOnUiThread { startPostponedEnterTransition() }
                    return true
                }
            }).load(imageUrl).submit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZoomableImageActivityBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        intent.extras?.let {
            imageUrl = it.getString("oneReaderImageUrl")
        }
        setupView()
    }

     override fun onDestroy() {
        super.onDestroy()
        // Drops the views; the listener's binding check relies on this.
        binding = null
    }
}
