/*
 * Carries a tag id and name through Gson, which also accepts categoryName for name, and through
 * Android Parcels.
 */
package com.jalsario.business.edit.dao

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TagBean(
    val id: Int = 0,
    @SerializedName(value = "name", alternate = ["categoryName"])
    val name: String = "",
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes, an int and then a string; a null string becomes
     * empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Parcelable lookup finds it as a static field.
     */
    companion object CREATOR : Parcelable.Creator<TagBean> {
        override fun createFromParcel(parcel: Parcel): TagBean {
            return TagBean(parcel)
        }

        override fun newArray(size: Int): Array<TagBean?> {
            return arrayOfNulls(size)
        }
    }
}
