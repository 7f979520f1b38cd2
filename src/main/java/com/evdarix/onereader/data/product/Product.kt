package com.evdarix.onereader.data.product

/**
 * One issue as the reader shows it: pages in reading order, the direction the pager follows.
 */
class Product(
    val title: String?,
    val subtitle: String?,
    val logoImage: String?,
    val direction: PageDirection,
    val pages: List<Page>,
    val hasArticles: Boolean
)
