/*
 * Holds an update-check result, with every field kept as a nullable string, and makes it
 * Parcelable so it can be passed in Intents or Bundles. The Parcel constructor reads the ten
 * strings in the same order that writeToParcel writes them, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.zalvozo.update.data

import android.os.Parcel
import android.os.Parcelable

data class UpdateResponse(
    val appId: String?,
    val versionCode: String?,
    val versionName: String?,
    val showUpgrade: String?,
    val upgradeType: String?,
    val pkgUrl: String?,
    val pkgSize: String?,
    val pkgSign: String?,
    val cleanHistoryData: String?,
    val versionDesc: String?
) : Parcelable {
    /**
     * The reading order must match writeToParcel exactly; swapping two reads would silently put
     * one field's value into another property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(versionCode)
        parcel.writeString(versionName)
        parcel.writeString(showUpgrade)
        parcel.writeString(upgradeType)
        parcel.writeString(pkgUrl)
        parcel.writeString(pkgSize)
        parcel.writeString(pkgSign)
        parcel.writeString(cleanHistoryData)
        parcel.writeString(versionDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateResponse> {
        override fun createFromParcel(parcel: Parcel): UpdateResponse {
            return UpdateResponse(parcel)
        }

        /**
         * The returned array holds only nulls, for the framework to fill.
         */
        override fun newArray(size: Int): Array<UpdateResponse?> {
            return arrayOfNulls(size)
        }
    }


}
