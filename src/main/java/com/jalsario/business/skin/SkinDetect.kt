/*
 * Holds one skin analysis result, made of integer scores plus suggestion text and a picture URL.
 * It is Parcelable so it can be passed between Android components.
 */
package com.jalsario.business.skin

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SkinDetect(
    val score: Int = 0,
    val winkle: Int,
    val pore: Int,
    val darkEye: Int,
    val spotDensity: Int = 0,
    val spot: Int = 0,
    val skinAge: Int = 0,
    val suggestion: String = "",
    val picUrl: String = ""
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misassigns values. Null strings become "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(score)
        parcel.writeInt(winkle)
        parcel.writeInt(pore)
        parcel.writeInt(darkEye)
        parcel.writeInt(spotDensity)
        parcel.writeInt(spot)
        parcel.writeInt(skinAge)
        parcel.writeString(suggestion)
        parcel.writeString(picUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the creator by the name CREATOR, so the companion must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<SkinDetect> {
        override fun createFromParcel(parcel: Parcel): SkinDetect {
            return SkinDetect(parcel)
        }

        override fun newArray(size: Int): Array<SkinDetect?> {
            return arrayOfNulls(size)
        }
    }
}
