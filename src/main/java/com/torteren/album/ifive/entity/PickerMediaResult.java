/*
 * Records a media pick result for a fixed request code: isPicker turns true on the first addData
 * and never resets, and each addData replaces the stored items with the given list's contents.
 */
package com.torteren.album.ifive.entity;

import java.util.ArrayList;

public class PickerMediaResult {

    private boolean isPicker = false;
    private final int requestCode;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isPicker() {
        return isPicker;
    }

    public void addData(ArrayList<MediaModel> list) {
        isPicker = true;
        resultData.clear();
        resultData.addAll(list);
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
