/*
 * Models one article read from JSON by Gson, each property bound through @SerializedName to a
 * snake_case key like reading_time.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin generates a no-argument constructor; keys absent from
 * the JSON then stay empty lists, a new Content, or null.
 */
data class JsonArticle(
    @SerializedName("resource_groups")
    var resourceGroups: ArrayList<String> = arrayListOf(),
    @SerializedName("reading_time")
    var readingTime: Int? = null,
    @SerializedName("start_page")
    var startPage: Int? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("characters_count")
    var charactersCount: Int? = null,
    @SerializedName("abstract")
    var `abstract`: String? = null,
    @SerializedName("rubrics")
    var rubrics: ArrayList<String> = arrayListOf(),
    @SerializedName("word_count")
    var wordCount: Int? = null,
    @SerializedName("content")
    var content: Content? = Content(),
    @SerializedName("surtitle")
    var surtitle: String? = null,
    @SerializedName("authors")
    var authors: ArrayList<String> = arrayListOf(),
    @SerializedName("subtitle")
    var subtitle: String? = null,
    @SerializedName("notes")
    var notes: ArrayList<String> = arrayListOf(),
)
