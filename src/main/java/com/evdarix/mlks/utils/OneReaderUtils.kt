/*
 * Builds the options that animate a cover image into OneReaderActivity. The reader must use the
 * same shared-element name for the transition to match.
 */
package com.evdarix.mlks.utils

import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.onereader.feature.OneReaderActivity

object OneReaderUtils {

    /**
     * The cover's shared-element transition into the reader.
     */
    @JvmStatic
    fun initActivityOptionCompat(activity: KSRootActivity, imageView: ImageView): ActivityOptionsCompat? =
        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, OneReaderActivity.SHARED_ELEMENT_TRANSITION_NAME)
}
