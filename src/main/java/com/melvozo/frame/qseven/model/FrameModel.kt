package com.melvozo.frame.qseven.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The canvas settings the frame and square-canvas hubs hand to their editors and get back under
 * the extra "Model": mask colour, background picture, padding slider and padding, frame overlay,
 * canvas ratio and mask shape. -1 means "none" for the frame and the mask shape.
 */
class FrameModel() : Parcelable {
    var maskColor = 0
    var backgroundPath: String? = null
    /** Padding slider, 0..100; 100 gives no padding. */
    var position = 100
    var paddingVertical = 0
    var paddingHorizontal = 0
    var frameIndex = -1
    var frameResource = 0
    /** ConstraintLayout dimensionRatio of the canvas: "1:1", "4:3" or "4:5". */
    var ratio = "1:1"
    var maskResId = -1
    var selectedIndex = -1

    constructor(parcel: Parcel) : this() {
        maskColor = parcel.readInt()
        backgroundPath = parcel.readString()
        position = parcel.readInt()
        paddingVertical = parcel.readInt()
        paddingHorizontal = parcel.readInt()
        frameIndex = parcel.readInt()
        frameResource = parcel.readInt()
        ratio = parcel.readString() ?: "1:1"
        maskResId = parcel.readInt()
        selectedIndex = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maskColor)
        parcel.writeString(backgroundPath)
        parcel.writeInt(position)
        parcel.writeInt(paddingVertical)
        parcel.writeInt(paddingHorizontal)
        parcel.writeInt(frameIndex)
        parcel.writeInt(frameResource)
        parcel.writeString(ratio)
        parcel.writeInt(maskResId)
        parcel.writeInt(selectedIndex)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FrameModel> {
        override fun createFromParcel(parcel: Parcel) = FrameModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<FrameModel>(size)
    }
}
