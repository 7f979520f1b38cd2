/*
 * States of reading an article aloud, reported through onTextToPlayStateChanged.
 */
package com.evdarix.onereader.data.article

enum class TextToPlayState {
    STOPPED,
    LOADING,
    STARTED,
    COMPLETED
}
