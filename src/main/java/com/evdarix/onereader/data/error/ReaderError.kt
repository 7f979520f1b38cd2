package com.evdarix.onereader.data.error

import androidx.annotation.DrawableRes

/**
 * A failure reported by a ProductRepository; title and message are shown for types without
 * their own strings.
 */
class ReaderError(
    val type: ReaderErrorType = ReaderErrorType.DEFAULT,
    val title: String? = null,
    override val message: String? = null,
    @DrawableRes val imageResId: Int? = null,
    val canRetry: Boolean = false,
    cause: Throwable? = null
) : Exception(message, cause)
