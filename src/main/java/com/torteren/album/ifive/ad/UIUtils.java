/*
 * Thin wrappers over QMUIDisplayHelper for screen size in pixels or dp and for px-to-dp
 * conversion.
 */
package com.torteren.album.ifive.ad;

import android.content.Context;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class UIUtils {
    public static int getScreenWidthInPx(Context context) {
        return QMUIDisplayHelper.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return QMUIDisplayHelper.getScreenHeight(context);
    }

    public static float getScreenWidthDp(Context context) {
        // Pixel width divided by density, as a float; for example 1080 px at density 3 gives 360.
        return QMUIDisplayHelper.getScreenWidth(context) / QMUIDisplayHelper.getDensity(context);
    }

    public static int px2dip(Context context, int px) {
        return QMUIDisplayHelper.px2dp(context, px);
    }
}
