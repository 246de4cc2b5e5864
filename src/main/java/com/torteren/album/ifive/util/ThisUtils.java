/*
 * Holds process-wide state shared between screens: constant keys for intent extras, two static
 * Bitmap slots, and a sticker list that is filled the first time it is requested.
 */
package com.torteren.album.ifive.util;

import android.graphics.Bitmap;

import com.torteren.album.ifive.R;

import java.util.ArrayList;

public class ThisUtils {

    public static final String paramsModel = "Model";
    /**
     * Both this constant and paramsPicture hold "Picture", so either name reads the same extra.
     */
    public static final String PARAMS_PICTURE = "Picture";
    public static final String paramsPicture = "Picture";

    private static final ArrayList<Integer> sticker = new ArrayList<>();

    /**
     * Static, so whichever screen assigns last wins, and the bitmap stays referenced until it is
     * reassigned.
     */
    public static Bitmap pictureBitmap;
    public static Bitmap saveBitmap;

    /**
     * Fills the list only while it is empty and hands back the same instance on every call, so a
     * caller that changes it changes it for all later callers.
     */
    public static ArrayList<Integer> getSticker(){
        if (sticker.isEmpty()){
            // Ids are added in numeric order, so index 0 is ic_sticker01 and index 19 is
            // ic_sticker20.
            sticker.add(R.mipmap.ic_sticker01);
            sticker.add(R.mipmap.ic_sticker02);
            sticker.add(R.mipmap.ic_sticker03);
            sticker.add(R.mipmap.ic_sticker04);
            sticker.add(R.mipmap.ic_sticker05);
            sticker.add(R.mipmap.ic_sticker06);
            sticker.add(R.mipmap.ic_sticker07);
            sticker.add(R.mipmap.ic_sticker08);
            sticker.add(R.mipmap.ic_sticker09);
            sticker.add(R.mipmap.ic_sticker10);
            sticker.add(R.mipmap.ic_sticker11);
            sticker.add(R.mipmap.ic_sticker12);
            sticker.add(R.mipmap.ic_sticker13);
            sticker.add(R.mipmap.ic_sticker14);
            sticker.add(R.mipmap.ic_sticker15);
            sticker.add(R.mipmap.ic_sticker16);
            sticker.add(R.mipmap.ic_sticker17);
            sticker.add(R.mipmap.ic_sticker18);
            sticker.add(R.mipmap.ic_sticker19);
            sticker.add(R.mipmap.ic_sticker20);
        }
        return sticker;
    }
}
