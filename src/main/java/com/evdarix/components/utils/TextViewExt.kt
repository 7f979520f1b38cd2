/*
 * Extension that renders an HTML string into a TextView through HtmlCompat legacy mode.
 */
package com.evdarix.components.utils

import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Shows [html] with its markup (bold, colours, paragraphs) applied. */
fun TextView.setHTMLText(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
