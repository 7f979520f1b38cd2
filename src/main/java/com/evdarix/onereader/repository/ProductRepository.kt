/*
 * Declares asynchronous access to a product's boxes, articles, page thumbnails, LD images and PDF
 * pages. Every call reports its outcome through a success callback or an error callback that
 * receives a ReaderError, and none returns a value. Page-based calls select their page by
 * pageNumber.
 */
package com.evdarix.onereader.repository

import android.net.Uri
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Product
import java.io.InputStream

interface ProductRepository {

    val issueID: String?

    fun getBoxes(
        pageNumber: Int,
        onSuccessListener: (List<Box>, Int) -> Unit,
        onErrorListener: (ReaderError) -> Unit
    )

    /**
     * Unlike the page-based calls, this takes no page number.
     */
    fun getAllArticles(
        onSuccessListener: (List<IArticle>) -> Unit,
        onErrorListener: (ReaderError) -> Unit
    )

    /**
     * The thumbnail and LD calls both resolve one page to a Uri through the success callback.
     */
    fun getResourceThumbnailUri(
        pageNumber: Int,
        onSuccessListener: (Uri) -> Unit,
        onErrorListener: (ReaderError) -> Unit
    )

    fun getResourceLDUri(
        pageNumber: Int,
        onSuccessListener: (Uri) -> Unit,
        onErrorListener: (ReaderError) -> Unit
    )

    fun getResourcePDF(
        pageNumber: Int,
        onSuccessListener: (InputStream, Int) -> Unit,
        onErrorListener: (ReaderError) -> Unit
    )

    fun getProduct(
        onSuccessListener: (Product) -> Unit,
        onErrorListener: (ReaderError) -> Unit

    )
}
