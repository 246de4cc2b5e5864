/*
 * Loads the device's pictures, audio or videos from MediaStore on a new background thread and
 * hands the list to a callback on the UI thread. The three public loaders differ only in the
 * content URI and a type flag (0 picture, 1 audio, 2 video) passed to load, which also stores that
 * flag in each MediaModel. refreshSystemMedia asks the media scanner to index one file path.
 */
package com.torteren.album.ifive.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.torteren.album.ifive.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 从系统媒体库读取图片、视频、音频（子线程查询，主线程回调）
 */
public class MediaUtils {

    public static void loadPictures(Activity activity, LoadMediaCallback callback) {
        load(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, callback);
    }

    public static void loadAudios(Activity activity, LoadMediaCallback callback) {
        load(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, callback);
    }

    public static void loadVideos(Activity activity, LoadMediaCallback callback) {
        load(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, callback);
    }

    private static void load(Activity activity, Uri uri, int flag, LoadMediaCallback callback) {
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // Pictures have no duration column, so only audio and video query a third column.
            String[] projection = flag == 0
                    ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION};
            try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor yields an empty list, and try-with-resources skips close on a null
                // resource.
                while (cursor != null && cursor.moveToNext()) {
                    // Duration arrives in milliseconds; pictures get 0 and so show "00:00".
                    // Example: 15000 ms gives 15 s, formatted "00:15"; 3725000 ms gives 62 min 5
                    // s, "62:05", since minutes are not capped at 59.
                    long seconds = flag == 0 ? 0 : cursor.getLong(2) / 1000;
                    list.add(new MediaModel(cursor.getString(0), cursor.getString(1), flag,
                            String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)));
                }
            }
            // Posting back keeps callers on the UI thread; an exception from the query ends the
            // thread before this line, so the callback is not called then.
            activity.runOnUiThread(() -> callback.callback(list));
        }).start();
    }

    /**
     * 通知媒体库扫描新文件
     */
    public static void refreshSystemMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> result);
    }
}
