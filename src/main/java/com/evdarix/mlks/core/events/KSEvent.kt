package com.evdarix.mlks.core.events

/**
 * Something the user did or saw in the kiosk or the reader, posted on KSRootActivity.ksEvents.
 */
class KSEvent(val event: Event, val data: Map<String, Any?>?) {

    enum class Event {
        KIOSK_PRESENT_CATALOG,
        KIOSK_PRESENT_TITLE,
        KIOSK_PRESENT_CATEGORY,
        READER_OPEN_ARTICLE,
        READER_SWIPE_ARTICLE,
        READER_OPEN_HTML5,
        READER_OPEN_LINK,
        READER_OPEN_VIDEO,
        READER_OPEN_SLIDESHOW,
        READER_MOVE_TO_PAGE,
        ArticleReaderSettingUpdated,
        ArticleShared
    }
}
