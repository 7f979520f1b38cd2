/*
 * Callback that receives the Page whose flat plan entry was clicked.
 */
package listener

import com.evdarix.onereader.data.product.Page

/**
 * Told which page of the flat plan was clicked.
 */
interface FlatPlanPageClickListener {
    fun onPageClicked(page: Page)
}
