package touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * On the articles list inside the sheet: while the list is scrolled away from its top, a drag
 * scrolls the list instead of moving the sheet.
 */
class ArticlesTouchListener(private val sheet: BottomSheetBehavior<*>) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                sheet.isDraggable = !v.canScrollVertically(-1)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> sheet.isDraggable = true
        }
        return false
    }
}
