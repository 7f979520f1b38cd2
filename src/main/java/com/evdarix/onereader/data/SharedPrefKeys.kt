/*
 * Lists the fixed string names for shared preference storage and the display, line spacing, text
 * size and tutorial settings.
 */
package com.evdarix.onereader.data

enum class SharedPrefKeys(val key: String) {
    SHARED_PREFERENCES_NAME("oneReader"),
    DISPLAY_CONFIG("orDisplayConfig"),
    LINE_SPACING_CONFIG("orLineSpacingConfig"),
    TEXT_SIZE_CONFIG("orTextSizeConfig"),
    TUTORIAL_DISPLAYED("orTutorialDisplayed")
}
