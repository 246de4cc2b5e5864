/*
 * Immutable description of one media file that can travel in an Intent as a Parcelable. Identity
 * is the path alone, so two models with the same path are equal whatever their name, flag or
 * duration.
 */
package com.torteren.album.ifive.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 设备上的一个媒体文件；flag 0 图片，1 音频，其他为视频。
 */
public class MediaModel implements Parcelable, Serializable {
    private final String path;
    private final String name;
    private final int flag;
    private final String duration;

    public MediaModel(String path, String name, int flag, String duration) {
        this.path = path;
        this.name = name;
        this.flag = flag;
        this.duration = duration;
    }

    protected MediaModel(Parcel in) {
        // Reads the fields in the order writeToParcel writes them, path, name, flag, duration, so
        // the two must change together.
        this(in.readString(), in.readString(), in.readInt(), in.readString());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null path into the text "null", so two models with null paths
        // compare equal instead of throwing.
        return o instanceof MediaModel && String.valueOf(path).equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Uses the same String.valueOf(path) as equals, which keeps hash codes in line with
        // equality.
        return String.valueOf(path).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel source) {
            return new MediaModel(source);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
