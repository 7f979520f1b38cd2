/*
 * Holds a JSON section object: its type string and its list of Items.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

data class Sections(
    @SerializedName("items")
    var items: ArrayList<Items> = arrayListOf(),
    @SerializedName("type")
    var type: String? = null,
)
