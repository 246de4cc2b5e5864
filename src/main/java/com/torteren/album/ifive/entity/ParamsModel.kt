/*
 * Holds editing settings (aspect ratio, padding, background, mask color, and frame and mask
 * choices with their positions) and implements Parcelable so they can travel between Android
 * components.
 */
package com.torteren.album.ifive.entity

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class ParamsModel() : Parcelable {
    var ratio : String = "1:1"

    var paddingV : Int = 0

    var paddingH : Int = 0

    var paddingPercentage : Int = 100

    var bg : String? = null

    var maskColor : Int = Color.WHITE

    var frame : Int = -1 //边框

    var framePosition : Int = -1

    var mask : Int = -1 //形状

    var maskPosition : Int = -1

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering, adding or
     * removing a field on only one side shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        // If the parcel yields null, ratio falls back to its 1:1 default so the non-null type
        // holds.
        ratio = parcel.readString() ?: "1:1"
        paddingV = parcel.readInt()
        paddingH = parcel.readInt()
        paddingPercentage = parcel.readInt()
        // bg is nullable, so a null written by writeString reads back as null.
        bg = parcel.readString()
        maskColor = parcel.readInt()
        frame = parcel.readInt()
        framePosition = parcel.readInt()
        mask = parcel.readInt()
        maskPosition = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ratio)
        parcel.writeInt(paddingV)
        parcel.writeInt(paddingH)
        parcel.writeInt(paddingPercentage)
        parcel.writeString(bg)
        parcel.writeInt(maskColor)
        parcel.writeInt(frame)
        parcel.writeInt(framePosition)
        parcel.writeInt(mask)
        parcel.writeInt(maskPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable mechanism finds it as the static creator field; newArray
     * returns an array of the given size with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<ParamsModel> {
        override fun createFromParcel(parcel: Parcel): ParamsModel {
            return ParamsModel(parcel)
        }

        override fun newArray(size: Int): Array<ParamsModel?> {
            return arrayOfNulls(size)
        }
    }

}
