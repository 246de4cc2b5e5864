/*
 * Packs media-picker options into a Parcelable: the media type to pick, minimum and maximum
 * counts, a request code and a list of items. Fluent setters each change one field and return
 * this, so calls chain in any order. Unset fields keep the defaults of picture type, 1, 1 and
 * DEFAULT_REQUEST_CODE.
 */
package com.torteren.album.ifive.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {

    public static final String PICKER_MEDIA = "PickerMediaOptions";
    public static final String PICKER_MEDIA_DATA = "PickerMedia";

    public static final int DEFAULT_REQUEST_CODE = 1001;
    /**
     * This class's own value, not Android's Activity.RESULT_OK of -1.
     */
    public static final int RESULT_OK = 1000;

    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private int type = TYPE_PICTURE;
    private int min = 1;
    private int max = 1;
    private int requestCode = DEFAULT_REQUEST_CODE;
    /**
     * Final and created with the object, so pickerData(...) and the Parcel constructor fill this
     * one list rather than replace it; getPickerData returns it directly, not a copy.
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public PickerMediaParameter picture() {
        type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    /**
     * min and max are stored as given, with no check of range or of min against max.
     */
    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    /**
     * Clears, then copies the given elements in; passing getPickerData() itself leaves the list
     * empty, because it is cleared before addAll reads it.
     */
    public PickerMediaParameter pickerData(List<MediaModel> list) {
        pickerData.clear();
        pickerData.addAll(list);
        return this;
    }

    public PickerMediaParameter requestCode(int code) {
        requestCode = code;
        return this;
    }

    public PickerMediaParameter() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.min);
        dest.writeInt(this.max);
        dest.writeInt(this.requestCode);
        dest.writeTypedList(this.pickerData);
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: type, min, max,
     * requestCode, pickerData.
     */
    protected PickerMediaParameter(Parcel in) {
        this.type = in.readInt();
        this.min = in.readInt();
        this.max = in.readInt();
        this.requestCode = in.readInt();
        // The field initializer has already created pickerData before this body runs, so
        // readTypedList fills that list, rebuilding each element through MediaModel.CREATOR.
        in.readTypedList(this.pickerData, MediaModel.CREATOR);
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel source) {
            return new PickerMediaParameter(source);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
