/*
 * Groups native content blocks, which may be sections themselves, into one nested block.
 */
package com.evdarix.onereader.data.article

data class SectionContent(
    val items: List<ArticleNativeContent>
) : ArticleNativeContent()
