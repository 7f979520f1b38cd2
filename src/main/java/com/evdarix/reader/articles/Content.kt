/*
 * Gson model holding an article's sections, an empty list by default.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("sections") var sections: ArrayList<Sections> = ArrayList()
)
