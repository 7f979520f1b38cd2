/*
 * Gives the shape of an ImageContent: wider, taller or square.
 */
package com.evdarix.onereader.data.article

/**
 * Names are the article JSON's orientation values in capitals.
 */
enum class ImageOrientation {
    LANDSCAPE,
    PORTRAIT,
    SQUARE
}
