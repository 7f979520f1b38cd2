/*
 * Gson model for one article item: each SerializedName maps a JSON key to a Kotlin field, and
 * items can nest to any depth through their own items list.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

/**
 * Every field except contentType is nullable and defaults to null, so contentType is the only
 * argument that must be given when an item is built in code.
 */
data class Items (
    @SerializedName("items") var items: List<Items>? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("class") var styleClass : String? = null,
    @SerializedName("preferred_classes") var preferredClasses: List<String>? = null,
    @SerializedName("orientation") var orientation: String? = null,
    @SerializedName("format") var format: String? = null,
    @SerializedName("credit") var credit: String? = null,
    @SerializedName("height") var height: Int? = null,
    @SerializedName("dimension_format") var dimensionFormat: String? = null,
    @SerializedName("content_type") var contentType: String,
    @SerializedName("size") var size: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("width") var width: Int? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("mid") var mid: String? = null,
    @SerializedName("caption") var caption: String? = null,
    @SerializedName("type") var type: String? = null
)
