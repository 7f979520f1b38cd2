/*
 * Maps each tutorial step to the Android resource ids for its title, description and image, plus
 * one optional heading string. In every entry exactly one of surTitle and subTitle is set and the
 * other is null, so callers must handle both nullable fields.
 */
package com.evdarix.onereader.data.tutorial

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evdarix.onereader.R

/**
 * List of all tutorials with their resources id.
 */
enum class Tutorials(
    @StringRes val title: Int,
    @StringRes val description: Int,
    @StringRes val surTitle: Int?,
    @StringRes val subTitle: Int?,
    @DrawableRes val image: Int
) {
    /**
     * WELCOME is declared first, so its ordinal is 0 and it comes first in values().
     */
    WELCOME(
        R.string.or_tutorial_welcome_title,
        R.string.or_tutorial_welcome_description,
        R.string.or_tutorial_welcome_sur_title,
        null,
        R.drawable.or_tutorial_welcome
    ),
    /**
     * NAVIGATE has a subTitle rather than a surTitle, so its surTitle is null.
     */
    NAVIGATE(
        R.string.or_tutorial_navigate_title,
        R.string.or_tutorial_navigate_description,
        null,
        R.string.or_tutorial_navigate_sub_title,
        R.drawable.or_tutorial_navigate
    ),
    ARTICLES(
        R.string.or_tutorial_article_title,
        R.string.or_tutorial_article_description,
        R.string.or_tutorial_article_sur_title,
        null,
        R.drawable.or_tutorial_articles
    ),
    SUMMARY(
        R.string.or_tutorial_summary_title,
        R.string.or_tutorial_summary_description,
        R.string.or_tutorial_summary_sur_title,
        null,
        R.drawable.or_tutorial_summary
    ),
    LISTEN(
        R.string.or_tutorial_listen_title,
        R.string.or_tutorial_listen_description,
        R.string.or_tutorial_listen_sur_title,
        null,
        R.drawable.or_tutorial_listen
    ),
    /**
     * The null and the sub title share one line here; the argument order is title, description,
     * surTitle, subTitle, image, so swapping them would move the text to the other heading.
     */
    SHARE(
        R.string.or_tutorial_share_title,
        R.string.or_tutorial_share_description,
        null, R.string.or_tutorial_share_sub_title,
        R.drawable.or_tutorial_share
    )
}
