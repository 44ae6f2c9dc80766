package com.jalsario.business.account

import android.os.Parcel
import android.os.Parcelable

/**
 * The signed-in user as the account server returns it; kept by UserSessionManager as a Parcelable
 * in MMKV. gender is 0 or 1, birthday "yyyy-MM-dd", isVideo 1 when the user may post videos.
 */
class User(
    val userId: Int = 0,
    val token: String? = null,
    val nickname: String? = null,
    val photoUrl: String? = null,
    val gender: Int = -1,
    val birthday: String? = null,
    val country: String? = null,
    val province: String? = null,
    val city: String? = null,
    val isVideo: Int = 0,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(token)
        dest.writeString(nickname)
        dest.writeString(photoUrl)
        dest.writeInt(gender)
        dest.writeString(birthday)
        dest.writeString(country)
        dest.writeString(province)
        dest.writeString(city)
        dest.writeInt(isVideo)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel) = User(
                source.readInt(), source.readString(), source.readString(), source.readString(),
                source.readInt(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<User>(size)
        }
    }
}
