/*
 * Bundles one open reader's context, product source, settings and host listener.
 */
package com.evdarix.onereader.data.session

import android.content.Context
import assets.AssetsRepository
import com.evdarix.onereader.repository.ProductRepository
import java.util.UUID

/**
 * Everything one open reader needs, registered in ReaderSessions under id while it is open.
 */
class ReaderSession(
    val context: Context,
    val productRepository: ProductRepository,
    val readerSettings: ReaderSettings,
    val readerListener: ReaderListener?
) {
    /**
     * A random UUID, so each session gets a fresh id even for the same product.
     */
    val id: String = UUID.randomUUID().toString()

    /**
     * Takes the application context, not the one passed in.
     */
    val assetsRepository = AssetsRepository(context.applicationContext, productRepository)
}
