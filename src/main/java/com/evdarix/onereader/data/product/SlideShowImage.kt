/*
 * Makes a slideshow image Parcelable so it can travel in an Intent or Bundle.
 */
package com.evdarix.onereader.data.product

import android.os.Parcel
import android.os.Parcelable

/**
 * One image of a slideshow: a local path or url, and its caption.
 */
class SlideShowImage(
    val url: String,
    val caption: String?
) : Parcelable {

    /**
     * Fields go out in this order and createFromParcel reads them back in the same order, so a
     * change must touch both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(caption)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SlideShowImage> {
            // A null url read back becomes an empty string, since url is non-null.
            override fun createFromParcel(source: Parcel) =
                SlideShowImage(source.readString() ?: "", source.readString())

            override fun newArray(size: Int) = arrayOfNulls<SlideShowImage>(size)
        }
    }
}
