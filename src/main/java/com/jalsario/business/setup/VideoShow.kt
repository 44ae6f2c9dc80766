/*
 * Carries one video entry with its author details and a mutable view count, and flattens it into a
 * Parcel so it can pass between Android components.
 */
package com.jalsario.business.setup

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class VideoShow(
    val id: Int = 0,
    val authorId:Int = 0,
    val authorName:String,
    val authorPicUrl: String = "",
    val title: String = "",
    val fileUrl: String = "",
    val description: String = "",
    val picUrl: String = "",
    var viewCount: Int = 0
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; any null string read back
     * becomes an empty string.
     */
    constructor(parcel: Parcel):this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt()
    )

    /**
     * Writes two ints, six strings, then viewCount; changing this order or count without matching
     * the constructor above shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(authorId)
        parcel.writeString(authorName)
        parcel.writeString(authorPicUrl)
        parcel.writeString(title)
        parcel.writeString(fileUrl)
        parcel.writeString(description)
        parcel.writeString(picUrl)
        parcel.writeInt(viewCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoShow> {
            override fun createFromParcel(parcel: Parcel) = VideoShow(parcel)

            override fun newArray(size: Int) = arrayOfNulls<VideoShow>(size)
        }
    }
}
