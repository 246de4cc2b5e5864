/*
 * Returns the screen width in pixels through QMUIDisplayHelper.
 */
package com.torteren.album.ifive.util;

import android.content.Context;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class EasyUtil {
    public static int getScreenWidth(Context context) {
        return QMUIDisplayHelper.getScreenWidth(context);
    }
}
