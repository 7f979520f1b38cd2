/*
 * Shows a snackbar with empty text whose own background is made transparent and whose content is a
 * custom inflated layout. The optional bottom margin is applied as bottom padding, with 0 when it
 * is null.
 */
package reader.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.evdarix.onereader.R

internal class SnackbarUtils {
    companion object {
        fun showSnackbar(parentView: View, duration: Int, bottomMargin: Int? = null) {
            val snackbar = Snackbar.make(parentView, "", duration)
            val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
            snackbarLayout.setPadding(0, 0, 0, bottomMargin ?: 0)
            snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
            val snackbarView = LayoutInflater.from(parentView.context)
                .inflate(R.layout.or_snackbar_layout, snackbarLayout, false)
            // Index 0 places the custom view before the snackbar's own children.
            snackbarLayout.addView(snackbarView, 0)
            snackbar.show()
        }
    }
}
