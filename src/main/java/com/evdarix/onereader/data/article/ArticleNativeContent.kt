/*
 * Sealed base for the content blocks an ArticleNative holds in its contents list.
 */
package com.evdarix.onereader.data.article

sealed class ArticleNativeContent
