/*
 * Tags each TextContent with the kind of text it carries, from plain paragraph to drop cap and
 * section.
 */
package com.evdarix.onereader.data.article

/**
 * Names are the article JSON's text classes in capitals ("quote_author" is QUOTE_AUTHOR).
 */
enum class ArticleNativeContentType {
    PARAGRAPH,
    HEADING,
    INTERTITLE,
    NOTE,
    QUOTE_AUTHOR,
    QUOTE,
    SUB_THEME,
    QUESTION,
    ANSWER,
    DROP_CAP,
    SECTION
}
